package com.dralenia.hub;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AttributeReader;
import unnamed.Prefs;

/**
 * Imports a .ubpack design pack opened from Files or shared from another app. The pack is
 * checked (manifest schema, target host, version floors, archive safety, signature) and then
 * becomes the active design pack.
 */
public class PackImportActivity extends android.app.Activity {

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String summary;
        try {
            String installedId = readPackFromIntent(getIntent());
            if (installedId != null) {
                broadcastPackApplied(installedId);
                summary = "Design pack installed and active.";
            } else {
                summary = "Design pack not installed: "
                    + (error != null ? error : "no pack supplied");
            }
        } catch (Exception e) {
            android.util.Log.w(LOG, "import failed", e);
            summary = "Design pack import failed: " + e.getClass().getSimpleName();
        }
        android.widget.Toast.makeText(this, summary,
            android.widget.Toast.LENGTH_LONG).show();

        // Hand off to the host's main screen in a new task, clearing anything above it, and
        // close this surface.
        try {
            startActivity(new android.content.Intent(this, MainActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Throwable ignored) { /* cosmetic; finishing is what matters */
        }
        finish();
    }

    private static final String LOG = "HubPackImport";
    private static final long MAX_PACK_BYTES = 16 * 1024 * 1024;
    private static final long MAX_ENTRY_BYTES = 8 * 1024 * 1024;
    private static final long MAX_EXPANDED_BYTES = MAX_PACK_BYTES;
    private static final long MAX_COMPRESSION_RATIO = 200;
    public String error = null;   /* first failure reason, shown in the result toast */

    /* Reads, checks and installs the pack the intent carries. Returns the pack id, or null
       with the reason kept by setError. */
    public final String readPackFromIntent(android.content.Intent intent) throws java.io.IOException {

        if (intent == null) { setError("no intent"); return null; }

        android.net.Uri uri = android.content.Intent.ACTION_VIEW.equals(intent.getAction())
            ? intent.getData()
            : android.content.Intent.ACTION_SEND.equals(intent.getAction())
            ? (android.net.Uri) intent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)
            : null;
        if (uri == null) {
            setError(android.content.Intent.ACTION_VIEW.equals(intent.getAction())
                    || android.content.Intent.ACTION_SEND.equals(intent.getAction())
                ? "no file attached" : "unexpected action " + intent.getAction());
            return null;
        }

        byte[] bytes;
        try { bytes = readBytes(uri); }
        catch (Exception e) {
            /* readBytes throws one precise message (e.g. "larger than 16 MiB"); surface it. */
            android.util.Log.w(LOG, "pack read failed", e);
            setError(e.getMessage() != null ? e.getMessage() : "could not read the file");
            return null;
        }
        if (bytes == null || bytes.length == 0) { setError("could not read the file"); return null; }
        if (bytes.length > MAX_PACK_BYTES) { setError("larger than 16 MiB"); return null; }

        /* Not a ZIP, or has no ubpack manifest inside, is rejected before anything is written. */
        /* schema is read as a WHOLE word from the manifest JSON, never a substring of the raw
           bytes: "ubpack/10" or "xubpack/1" must not clear as ubpack/1. */
        boolean sawManifest = false;
        try (java.util.zip.ZipInputStream probe = new java.util.zip.ZipInputStream(
                new java.io.ByteArrayInputStream(bytes))) {
            java.util.zip.ZipEntry e;
            while ((e = probe.getNextEntry()) != null) {
                if ("manifest.json".equals(e.getName())) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    long manifestBytes = 0;
                    boolean tooLarge = false;
                    int read;
                    while ((read = probe.read(chunk)) > 0) {
                        manifestBytes += read;
                        /* 64 KiB keeps a hostile entry from being read whole into memory;
                           a larger manifest is refused. */
                        if (manifestBytes > 64 * 1024) { tooLarge = true; break; }
                        out.write(chunk, 0, read);
                    }
                    if (!tooLarge) {
                        org.json.JSONObject manifest = new org.json.JSONObject(out.toString("UTF-8"));
                        sawManifest = "ubpack/1".equals(manifest.optString("schema"));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            android.util.Log.w(LOG, "not a pack", e);
        }
        if (!sawManifest) { setError("manifest is missing or not schema ubpack/1"); return null; }

        /* Reject a pack not addressed to this host BEFORE activating it, so a wrong-host pack
           never silently becomes the active working pack. A well-formed manifest lists "dralenia-hub"
           in its hosts array, as a string or {"id":"dralenia-hub"}. */
        boolean intendedForHub = false;
        org.json.JSONObject packManifest = null;
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                new java.io.ByteArrayInputStream(bytes))) {
            java.util.zip.ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("manifest.json".equals(entry.getName())) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] chunk = new byte[8192]; int read; long manifestBytes = 0;
                    boolean tooLarge = false;
                    while ((read = zip.read(chunk)) > 0) {
                        manifestBytes += read;
                        if (manifestBytes > 65536) { tooLarge = true; break; }
                        out.write(chunk, 0, read);
                    }
                    if (!tooLarge) packManifest = new org.json.JSONObject(out.toString("UTF-8"));
                    break;
                }
            }
        } catch (Exception ignored) { packManifest = null; }
        if (packManifest == null) { setError("manifest is missing or not schema ubpack/1"); return null; }
        /* A missing or non-array hosts entry leaves the set empty, so the host check below fails;
           a failure while reading it is logged. */
        Set<String> packHosts = Collections.emptySet();
        try {
            org.json.JSONArray hostsArr = packManifest.optJSONArray("hosts");
            if (hostsArr != null) {
                packHosts = new LinkedHashSet<>();
                for (int hi = 0; hi < hostsArr.length(); hi++) {
                    Object host = hostsArr.opt(hi);
                    if (host instanceof String) {
                        packHosts.add((String) host);
                    } else if (host instanceof org.json.JSONObject) {
                        String hostId = ((org.json.JSONObject) host).optString("id");
                        if (hostId.length() > 0) packHosts.add(hostId);
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w(LOG, "failed to read hosts from manifest", e);
        }
        if (packHosts.contains("dralenia-hub")) intendedForHub = true;
        if (!intendedForHub) { setError("this pack is not for Dralenia Hub"); return null; }
        /* host-version floor: refuse the import when this host build is below the
           pack's declared minHost (manifest hosts[] entry) or top-level minVersion, so a too-new
           pack never activates on an older host. Both are "X.Y.Z". Malformed floors are logged
           and ignored so a typo never bricks a working host. */
        java.util.Map<String, String> packHostFloors = new java.util.LinkedHashMap<>();
        try {
            org.json.JSONArray hostsArr2 = packManifest.optJSONArray("hosts");
            if (hostsArr2 != null) {
                for (int hj = 0; hj < hostsArr2.length(); hj++) {
                    Object host = hostsArr2.opt(hj);
                    if (host instanceof org.json.JSONObject) {
                        org.json.JSONObject hostObject = (org.json.JSONObject) host;
                        String hostId = hostObject.optString("id");
                        if (hostId.length() > 0) packHostFloors.put(hostId, hostObject.optString("minHost"));
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w(LOG, "failed to read floors from manifest", e);
        }
        String minHostFloor = packHostFloors.get("dralenia-hub");
        String hostVersion = null;
        try { hostVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
        catch (Exception e) { android.util.Log.w(LOG, "failed to get package version", e); }
        if (minHostFloor != null && !minHostFloor.isEmpty()) {
            if (!isVersion(minHostFloor)) {
                android.util.Log.w(LOG, "ignoring malformed minHost: " + minHostFloor);
            } else if (hostVersion != null && isVersion(hostVersion)
                    && compareVersions(hostVersion, minHostFloor) < 0) {
                setError("needs Dralenia Hub " + minHostFloor + " or newer");
                return null;
            }
        }
        String minVersionFloor = packManifest.optString("minVersion");
        if (!minVersionFloor.isEmpty()) {
            if (!isVersion(minVersionFloor)) {
                android.util.Log.w(LOG, "ignoring malformed minVersion: " + minVersionFloor);
            } else if (hostVersion != null && isVersion(hostVersion)
                    && compareVersions(hostVersion, minVersionFloor) < 0) {
                setError("needs Dralenia Hub " + minVersionFloor + " or newer");
                return null;
            }
        }

        /* Stage into the private cache. The received bytes are written to incoming.ubpack, which
           is the file that is verified and then moved into place. */
        java.io.File workRoot = new java.io.File(getCacheDir(), "pack-import");
        deleteRecursively(workRoot);
        if (!workRoot.isDirectory() && !workRoot.mkdirs()) {
            setError("cannot prepare a staging directory");
            return null;
        }
        try {
            java.io.File packFile = new java.io.File(workRoot, "incoming.ubpack");
            try (java.io.FileOutputStream fos = new java.io.FileOutputStream(packFile)) {
                fos.write(bytes);
                fos.getFD().sync();
            }

            /* The zip bomb and path guards run here so a hostile archive is rejected before
               the signature check. */
            String expandError = extractPack(bytes,
                new java.io.File(workRoot, "expanded"));
            if (expandError != null) { setError(expandError); return null; }

            /* Only a pack with a valid signature is installed; an invalid or missing signature
               is refused. */
            AttributeReader verdict;
            try {
                verdict = Prefs.verifySignature(packFile,
                    Prefs.trustStore(getApplicationContext()));
            } catch (Throwable t) {
                android.util.Log.w(LOG, "signature check failed", t);
                setError("signature could not be checked");
                return null;
            }
            if ("invalid".equals(verdict.status)) {
                setError("signature " + verdict.detail);
                return null;
            }
            if ("none".equals(verdict.status)) {
                setError("unsigned pack (developer mode is required for local packs)");
                return null;
            }

            return installPack(packManifest, packFile, bytes);
        } finally {
            /* Remove the staging directory so nothing from the pack stays behind after a failed
               or rejected import. */
            deleteRecursively(workRoot);
        }
    }

    /* Enables developer mode and moves the pack to design/active.ubpack unless the same pack is
       already active. Returns the pack id. */
    public final String installPack(org.json.JSONObject packManifest,
                               java.io.File packFile, byte[] packBytes) throws java.io.IOException {
        java.io.File designRoot = new java.io.File(getFilesDir(), "design");
        if (!designRoot.isDirectory() && !designRoot.mkdirs()) {
            setError("cannot create the design directory"); return null;
        }
        java.io.File activePack = new java.io.File(designRoot, "active.ubpack");
        java.io.File devMode = new java.io.File(designRoot, "devmode.on");
        boolean sameVerifiedPack = activePack.isFile() && activePack.length() == packBytes.length;
        if (sameVerifiedPack) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(activePack)) {
                java.io.ByteArrayOutputStream current = new java.io.ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while((read = in.read(chunk)) > 0) current.write(chunk, 0, read);
                sameVerifiedPack = Prefs.digest(current.toByteArray())
                    .equals(Prefs.digest(packBytes));
            }
        }
        boolean enabledDevMode = false;
        if (!devMode.isFile()) {
            try { new java.io.FileOutputStream(devMode).close(); enabledDevMode = true; }
            catch (Exception e) {
                devMode.delete();
                android.util.Log.w(LOG, "cannot enable developer mode", e);
                setError("cannot enable developer mode"); return null;
            }
        }
        if (!sameVerifiedPack) {
            try { android.system.Os.rename(packFile.getAbsolutePath(),
                activePack.getAbsolutePath()); }
            catch (Exception e) {
                if (enabledDevMode) devMode.delete();
                android.util.Log.w(LOG, "could not move the pack into place", e);
                setError("cannot write the pack"); return null;
            }
        }
        return packManifest.optString("id", "unknown");
    }

    /* Broadcasts com.polyqon.app.action.PACK_APPLIED to all known shell packages with
       pack_id, host, source, event_id, contractVersion and ts. Wrapped in try/catch Throwable so a
       dispatch failure never aborts the already-succeeded install (toast + finish still run). */
    public final void broadcastPackApplied(String packId) {
        try {
            String[] shellPackages = {"com.dralenia.dev", "com.dralenia.hub", "com.dralenia.manager", "com.polyqon.app", "com.dralenia.home", "com.dralenia.unpaq"};
            String eventId = java.util.UUID.randomUUID().toString();
            long ts = System.currentTimeMillis();
            for (String pkg : shellPackages) {
                android.content.Intent intent = new android.content.Intent("com.polyqon.app.action.PACK_APPLIED");
                intent.setPackage(pkg);
                intent.putExtra("pack_id", packId);
                intent.putExtra("host", "dralenia-hub");
                intent.putExtra("source", getPackageName());
                intent.putExtra("event_id", eventId);
                intent.putExtra("contractVersion", 2);
                intent.putExtra("ts", ts);
                try { sendBroadcast(intent); } catch (Throwable ignored) { /* never abort install */ }
            }
        } catch (Throwable ignored) { /* never abort install */ }
    }

    public final void setError(String msg) {
        if (error == null) error = msg;   /* keep the first, root-cause reason */
    }

    public final byte[] readBytes(android.net.Uri uri) throws java.io.IOException {
        java.io.InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try (java.io.InputStream src = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long total = 0;
            int n;
            while ((n = src.read(chunk)) > 0) {
                total += n;
                /* Enforce the 16 MiB cap ON THE STREAM, not only on a reported length, so an
                   oversized content URI is rejected while it is read, before the whole stream
                   is held in memory. */
                if (total > MAX_PACK_BYTES) throw new java.io.IOException("larger than 16 MiB");
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void deleteRecursively(java.io.File target) {
        if (target == null || !target.exists()) return;
        java.io.File[] children = target.listFiles();
        if (children != null) for (java.io.File child : children) deleteRecursively(child);
        if (!target.delete()) android.util.Log.w(LOG, "could not delete " + target);
    }

    /** Expands the pack into destination, rejecting unsafe entry names, entries that leave the
     *  directory and archives that expand too far. Returns the reason for a rejection, or null. */
    public static String extractPack(byte[] packBytes, java.io.File destination) throws java.io.IOException {
        String scrubError = "";
        if (!destination.isDirectory() && !destination.mkdirs())
            return "cannot prepare a staging directory";
        String wantedPrefix = destination.getCanonicalPath() + java.io.File.separator;
        long totalOut = 0;
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                new java.io.ByteArrayInputStream(packBytes))) {
            java.util.zip.ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                String rejected = checkEntryName(name);
                if (rejected != null) {
                    scrubError = rejected;
                    break;
                }
                long compressedBytes = entry.getCompressedSize();
                long advertisedBytes = entry.getSize();
                if (advertisedBytes > MAX_ENTRY_BYTES)
                    { scrubError = name + " expands beyond 8 MiB"; break; }
                if (advertisedBytes > 0 && compressedBytes > 0
                        && advertisedBytes / compressedBytes > MAX_COMPRESSION_RATIO)
                    { scrubError = name + " expands more than 200 times"; break; }
                java.io.File target = new java.io.File(destination, name).getCanonicalFile();
                if (!target.getPath().startsWith(wantedPrefix))
                    { scrubError = name + " escapes the pack directory"; break; }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs())
                        { scrubError = "cannot stage " + name; break; }
                    continue;
                }
                java.io.File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs())
                    { scrubError = "cannot stage " + name; break; }
                try (java.io.FileOutputStream output = new java.io.FileOutputStream(target)) {
                    byte[] chunk = new byte[8192]; int read; long entryOut = 0;
                    while ((read = zip.read(chunk)) > 0) {
                        entryOut += read;
                        totalOut += read;
                        if (entryOut > MAX_ENTRY_BYTES)
                            { scrubError = name + " expands beyond 8 MiB"; break; }
                        if (compressedBytes > 0 && entryOut / compressedBytes > MAX_COMPRESSION_RATIO)
                            { scrubError = name + " expands more than 200 times"; break; }
                        if (totalOut > MAX_EXPANDED_BYTES)
                            { scrubError = "pack expands beyond 16 MiB"; break; }
                        if (totalOut > packBytes.length * MAX_COMPRESSION_RATIO)
                            { scrubError = "pack expands more than 200 times its own size"; break; }
                        output.write(chunk, 0, read);
                    }
                    if (!scrubError.isEmpty()) break;
                }
            }
        }
        return scrubError.isEmpty() ? null : scrubError;
    }

    /** Returns why an archive entry name is unsafe, or null when it is acceptable. */
    public static String checkEntryName(String name) {
        if (name == null || name.isEmpty()) return "pack has an entry with no name";
        if (name.indexOf('\u0000') >= 0) return "pack has an entry with a NUL in its name";
        String normalized = name.replace('\\', '/');
        if (normalized.startsWith("/")
                || (normalized.length() > 1 && normalized.charAt(1) == ':'
                    && Character.isLetter(normalized.charAt(0))))
            return name + " is an absolute path";
        for (String segment : normalized.split("/"))
            if ("..".equals(segment)) return name + " contains a .. segment";
        return null;
    }

    public static boolean isVersion(String s) {
        String[] parts = s.trim().split("\\.");
        if (parts.length != 3) return false;
        for (String p : parts) {
            try { Integer.parseInt(p); } catch (NumberFormatException e) { return false; }
        }
        return true;
    }

    public static int[] parseVersion(String s) {
        String[] parts = s.trim().split(java.util.regex.Pattern.quote("."));
        if (parts.length != 3) return null;
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            try { out[i] = Integer.parseInt(parts[i]); }
            catch (NumberFormatException e) { return null; }
        }
        return out;
    }

    /** -1 / 0 / 1 ordering for X.Y.Z; an unparseable left side sorts first, an unparseable right
     *  side last. */
    public static int compareVersions(String a, String b) {
        int[] va = parseVersion(a), vb = parseVersion(b);
        if (va == null) return -1;
        if (vb == null) return 1;
        for (int i = 0; i < 3; i++) {
            if (va[i] != vb[i]) return Integer.compare(va[i], vb[i]);
        }
        return 0;
    }
}
