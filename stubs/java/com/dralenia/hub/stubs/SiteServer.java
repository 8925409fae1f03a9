/*
 * Stand-in for the web hosts the app names (www.toolsite.example, www.hubsite.example,
 * www.apphub.example and the other names in stubs/hosts), which cannot be had here: one small HTTPS
 * server that serves the files under a folder given to it, one subfolder per host name, so
 * https://www.toolsite.example/assets/versions.json is <root>/www.toolsite.example/assets/versions.json.
 * GET and HEAD only; a missing file is 404. A directory serves its index.html.
 *
 * The app's URLs stay as written: the JVM reaches this server through -Djdk.net.hosts.file=stubs/hosts
 * (the names on 127.0.0.1, port 443 as the URLs have no port) and trusts it through
 * -Djavax.net.ssl.trustStore=<the site-trust.p12 that stubs/make-site-cert.sh writes>. The key store
 * with the server's key is named by the system property hub.site.keystore. Tests and the start
 * runner start it in-process with start(root) and stop it with close().
 */
package com.dralenia.hub.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SiteServer implements AutoCloseable {
    /** The system property naming the PKCS12 key store with the server's key. */
    public static final String KEYSTORE_PROPERTY = "hub.site.keystore";
    /** The password make-site-cert.sh gives both stores. */
    public static final String PASSWORD = "changeit";

    public final File root;
    public final HttpsServer server;

    private SiteServer(File root, HttpsServer server) {
        this.root = root;
        this.server = server;
    }

    /** Serves root on 127.0.0.1:443 with the key store named by hub.site.keystore. */
    public static SiteServer start(File root) throws Exception {
        String keystore = System.getProperty(KEYSTORE_PROPERTY);
        if (keystore == null) {
            throw new IllegalStateException("-D" + KEYSTORE_PROPERTY + " names no key store (stubs/make-site-cert.sh makes it)");
        }
        return start(root, 443, new File(keystore));
    }

    public static SiteServer start(File root, int port, File keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        SiteServer site = new SiteServer(root, server);
        server.createContext("/", site::handle);
        server.start();
        return site;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (host == null || path == null || path.contains("..")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            // The Host header may carry a port; the folder is the bare name.
            host = host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            File file = new File(new File(root, host), path);
            if (file.isDirectory()) {
                file = new File(file, "index.html");
            }
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
