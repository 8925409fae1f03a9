#!/bin/sh
# Makes the TLS key of the stand-in site server (stubs/java/com/dralenia/hub/stubs/SiteServer.java)
# and a trust store holding its certificate, so the JVM accepts https://www.toolsite.example and the
# other names in stubs/hosts when they reach that server. Both stores are PKCS12 with the password
# changeit; an existing pair is kept.
# Usage: stubs/make-site-cert.sh <out-dir>
#   writes <out-dir>/site-server.p12 (-Dhub.site.keystore) and <out-dir>/site-trust.p12
#   (-Djavax.net.ssl.trustStore, with -Djavax.net.ssl.trustStorePassword=changeit).
set -e
out=${1:?usage: make-site-cert.sh <out-dir>}
mkdir -p "$out"
if [ -f "$out/site-server.p12" ] && [ -f "$out/site-trust.p12" ]; then
    exit 0
fi
rm -f "$out/site-server.p12" "$out/site-trust.p12" "$out/site.crt"
names="dns:www.toolsite.example,dns:toolsite.example,dns:www.hubsite.example,dns:hubsite.example"
names="$names,dns:files.hubsite.example,dns:www.apphub.example,dns:www.site.example,dns:localhost"
keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.toolsite.example, O=Stand-in site" -ext "SAN=$names" \
    -keystore "$out/site-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias site -keystore "$out/site-server.p12" -storepass changeit \
    -file "$out/site.crt"
keytool -importcert -noprompt -alias site -file "$out/site.crt" \
    -keystore "$out/site-trust.p12" -storetype PKCS12 -storepass changeit
