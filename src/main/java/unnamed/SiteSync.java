/*
 * Fetches the site's tool-download list, keeps it on the device and serves a merged list to
 * callers. syncSite fetches through fetchSiteText, takes or derives a revision stamp, merges the
 * fetched list over the bundled one with mergeToolLists, and writes the raw list and stamp with
 * writeFileAtomically. loadDownloadList later rebuilds the merged result from those files.
 * cachedResult and cachedKey, guarded by the class lock, let loadDownloadList skip that work until
 * the live file's path, time or length changes.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps the tool-download list current with the site.
 *
 * <p>The download list is fetched over HTTPS from an allowed host and merged with
 * the baseline shipped in the app's assets: a baseline tool entry is taken when the
 * other list lacks it or carries an older version. The synced list and its revision
 * stamp are cached in the app's files directory, and the loaded result is cached in
 * memory by the cache file's path, modification time and length.
 */
public abstract class SiteSync {

    /** The URL of the site's download list. */
    private static final String DOWNLOAD_LIST_URL = "https://www.toolsite.example/assets/versions.json";
    /** The URL of the site's revision stamp file. */
    private static final String REVISION_STAMP_URL = "https://www.toolsite.example/site-version.txt";

    /** The cached revision stamp file's name. */
    private static final String STAMP_FILE = "site-stamp.live.txt";
    /** The cached download list file's name. */
    private static final String LIVE_VERSIONS_FILE = "versions.live.json";
    /** Hosts the sync may contact. */
    public static final HashSet<String> allowedHosts = new HashSet<>(Arrays.asList("toolsite.example",
            "www.toolsite.example"));
    /** The background worker. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 1));
    /** Set once a sync has fetched a valid download list. */
    public static volatile boolean syncStarted;
    /** The time at which a sync last fetched a valid download list. */
    public static volatile long lastSyncTime;
    /** The last loaded result. */
    public static UpdateResult cachedResult;
    /** The cache key of the last loaded result. */
    public static String cachedKey;

    /**
     * Read the revision stamp shipped with the baseline list.
     *
     * @param context The calling context.
     * @return The stamp, or an empty string when it is missing, unreadable or longer than 200 characters.
     */
    public static String readBundledSiteVersion(Context context) {
        // Any failure to open or read the asset, including a missing file, is caught below and
        // becomes an empty string, so callers never get an exception or null.
        try {
            InputStream input = context.getAssets().open("site-version.txt");
            try {
                String bundled = readStream(input).trim();
                // A stamp over 200 characters after trimming is dropped rather than cut short;
                // loadDownloadList and syncSite apply the same limit to the cached stamp.
                if (bundled.length() > 200) {
                    bundled = "";
                }
                return bundled;
            } finally {
                input.close();
            }
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Fetch the plain-text response from the site (the download list, or the revision stamp).
     *
     * <p>Only HTTPS URLs to an allowed host are fetched. Up to three HTTPS redirects are
     * followed by hand; bodies larger than 2 MiB are refused.
     *
     * @param urlString The site URL.
     * @return The response, or null on any failure.
     */
    public static String fetchSiteText(String urlString) {
        // REJECT any URL which is not HTTPS to an allowed site.
        boolean allowed;
        // URI.create throws on malformed text, and the catch treats that as a refusal. The host is
        // lower-cased with Locale.ROOT before the set lookup, so mixed-case spellings of an
        // allowed host still match, while a URI with no host fails.
        try {
            URI url = URI.create(urlString);
            String host;
            allowed = "https".equalsIgnoreCase(url.getScheme())
                    && (host = url.getHost()) != null
                    && allowedHosts.contains(host.toLowerCase(Locale.ROOT));
        } catch (Throwable badUrl) {
            allowed = false;
        }
        if (!allowed) {
            Log.w("SiteSync", "refused a non-site URL");
            return null;
        }
        if (!urlString.toLowerCase(Locale.US).startsWith("https://")) {
            return null;
        }
        HttpURLConnection connection = null;
        // Each pass makes one request, so at most three requests go out: the first URL and up to
        // two redirects. A redirect answer on the third pass leaves the loop and yields null.
        for (int redirects = 0; redirects < 3; redirects++) {
            try {
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // FOLLOW redirects manually so that each one is checked for a downgrade to HTTP.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("User-Agent", "DraleniaHub");
                final int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_SEE_OTHER
                        || status == 307 || status == 308) {
                    final String next = connection.getHeaderField("Location");
                    if (next == null || !next.toLowerCase(Locale.US).startsWith("https://")) {
                        return null;
                    }
                    urlString = next;
                    // continue still runs the finally block, so this connection is disconnected
                    // before the next URL is opened.
                    continue;
                }
                // Any other status, including other 2xx codes such as 204, counts as failure.
                if (status != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream input = connection.getInputStream();
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
                    byte[] data = new byte[8192];
                    int count;
                    int total = 0;
                    while ((count = input.read(data)) > 0) {
                        total += count;
                        // REFUSE anything larger than 2 MiB.
                        if (total > 2 * 1024 * 1024) {
                            // The size check runs before the chunk is buffered: a body of exactly
                            // 2,097,152 bytes is kept, and one more byte returns null.
                            return null;
                        }
                        buffer.write(data, 0, count);
                    }
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    return buffer.toString("UTF-8");
                } finally {
                    input.close();
                }
            } catch (Throwable ignored) {
                // Timeouts (15 s for connecting and for each read), I/O errors and malformed
                // redirect URLs all end here as null.
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // Too many redirects.
        if (connection != null) {
            connection.disconnect();
        }
        return null;
    }

    /**
     * Read the current on-device download list.
     *
     * <p>Uses the synced list when it is valid JSON, else the bundled one, merged with the
     * bundled baseline. The result is cached until the synced file changes.
     *
     * @param context The calling context.
     * @return The download-list result.
     */
    public static UpdateResult loadDownloadList(Context context) {
        // Using the application context gives the same files directory whichever context the
        // caller passes.
        Context app = context.getApplicationContext();
        File livePath = new File(app.getFilesDir(), LIVE_VERSIONS_FILE);
        // The live file's cache key.
        String key = livePath.getAbsolutePath() + ":" + livePath.lastModified() + ":"
                + livePath.length();
        // Example: with no live file, lastModified and length are both 0, so the key ends in
        // ":0:0". Once syncSite writes the file, the new time or length changes the key and the
        // next call rebuilds the result.
        synchronized (SiteSync.class) {
            if (cachedResult != null && key.equals(cachedKey)) {
                return cachedResult;
            }
        }
        // readFileText returns "" for a missing file, which looksLikeJson rejects, so a first run
        // falls back to the bundled list.
        String liveRaw = readFileText(new File(app.getFilesDir(), LIVE_VERSIONS_FILE));
        String baseline = readBundledVersions(app);
        boolean fromLive = looksLikeJson(liveRaw);
        // The chosen list is the primary and the bundled list the secondary. A bundled tool entry
        // wins only when the primary lacks it or has a lower version by
        // VersionNumber.compareVersions; with no live list, the bundled list is merged with
        // itself.
        String merged = mergeToolLists(fromLive ? liveRaw : baseline, baseline);
        UpdateResult result;
        if (looksLikeJson(merged)) {
            String stamp;
            // The stamp follows the list's source: the cached stamp file for the live list,
            // dropped to "" when over 200 characters, and otherwise the bundled stamp.
            if (fromLive) {
                stamp = "";
                String cachedStamp = readFileText(new File(app.getFilesDir(), STAMP_FILE));
                if (cachedStamp != null) {
                    String trimmed = cachedStamp.trim();
                    if (trimmed.length() <= 200) {
                        stamp = trimmed;
                    }
                }
            } else {
                stamp = readBundledSiteVersion(app);
            }
            result = new UpdateResult(merged, fromLive, stamp, false, null);
        } else {
            // This branch is reached only when the merged text does not look like JSON; the list
            // is then empty and the message explains why.
            result = new UpdateResult("", false, readBundledSiteVersion(app), false,
                    "The bundled download list could not be read.");
        }
        // The result is built outside the lock, so two threads may both rebuild it; the last one
        // to reach this block leaves its result and key in the cache.
        synchronized (SiteSync.class) {
            cachedResult = result;
            cachedKey = key;
        }
        return result;
    }

    /**
     * Merge two download-list JSON objects per tool.
     *
     * <p>Starts from the primary list; a secondary tool entry is added when the primary lacks
     * it, and replaces the primary's entry when its version compares greater.
     *
     * @param primaryJson The preferred source.
     * @param secondaryJson The source compared by version.
     * @return The merged list; the valid one of the two when only one is valid; the primary on failure.
     */
    public static String mergeToolLists(String primaryJson, String secondaryJson) {
        // When only one input looks like JSON, that one is returned; when neither does, the
        // secondary is returned unchanged.
        if (!looksLikeJson(primaryJson) || !looksLikeJson(secondaryJson)) {
            return looksLikeJson(primaryJson) ? primaryJson : secondaryJson;
        }
        try {
            final JSONObject merged = new JSONObject(primaryJson);
            final JSONObject donor = new JSONObject(secondaryJson);
            final JSONObject mergedTools = merged.optJSONObject("tools");
            final JSONObject donorTools = donor.optJSONObject("tools");
            // Both lists need a "tools" object; without one no merge is attempted and the primary
            // text is returned as is.
            if (mergedTools == null || donorTools == null) {
                return primaryJson;
            }
            // Secondary values that are not JSON objects are skipped, and primary tools missing
            // from the secondary stay untouched.
            for (Iterator<String> ids = donorTools.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject fromDonor = donorTools.optJSONObject(id);
                if (fromDonor == null) {
                    continue;
                }
                JSONObject current = mergedTools.optJSONObject(id);
                if (current == null) {
                    mergedTools.put(id, fromDonor);
                    continue;
                }
                // TAKE the secondary entry only when its version is newer.
                if (VersionNumber.compareVersions(fromDonor.optString("version", ""),
                        current.optString("version", "")) > 0) {
                    // Example: primary tool at "1.2" and secondary at "1.3". If compareVersions
                    // reports the secondary greater, the secondary's whole entry replaces the
                    // primary's, not only its version; a missing version is compared as "".
                    mergedTools.put(id, fromDonor);
                }
            }
            // The result is re-serialized by JSONObject, so its formatting and key order can
            // differ from both inputs even when nothing was replaced.
            return merged.toString();
        } catch (Throwable mergeFailure) {
            // A parse or put failure falls back to the primary text.
            return primaryJson;
        }
    }

    /**
     * Copy an input stream into a string as UTF-8.
     *
     * @param input The input stream.
     * @return The string.
     */
    public static String readStream(InputStream input) throws IOException {
        // Reads the whole stream into memory with no size cap, so it is meant for small asset and
        // cache files. It does not close the stream; closing stays with the caller.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(8192);
        byte[] data = new byte[8192];
        int count;
        while ((count = input.read(data)) > 0) {
            buffer.write(data, 0, count);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Read the bundled download list from the app's assets.
     *
     * @param context The calling context.
     * @return The download list contents, or an empty string when unreadable.
     */
    public static String readBundledVersions(Context context) {
        try {
            // Any failure, including a missing asset, yields "", which looksLikeJson rejects.
            InputStream input = context.getAssets().open("versions.json");
            try {
                return readStream(input);
            } finally {
                input.close();
            }
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Read a small cached file as a string, or an empty string when it is missing or unreadable.
     */
    public static String readFileText(File path) {
        // A missing path or a directory gives "" without opening anything; try-with-resources
        // closes the stream on every path.
        if (!path.isFile()) {
            return "";
        }
        try (InputStream input = new FileInputStream(path)) {
            return readStream(input);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Shorten a revision-stamp string for logging.
     */
    public static String shortHash(String stampText) {
        final String hashPrefix = "hash=";
        // Example: "hash=sha256:0123456789abcdef" becomes "sha256:0123456789abcdef". The prefix
        // strip leaves 16 hex characters, giving "0123456789ab…". "derived=bytes:1234" has no
        // "hash=" and gives "bytes:1234".
        int hashIndex = stampText.indexOf(hashPrefix);
        // The text after "hash=", else after the first '=', else the whole stamp.
        String hash = hashIndex >= 0
                ? stampText.substring(hashIndex + hashPrefix.length()).trim()
                : (stampText.indexOf('=') >= 0
                ? stampText.substring(stampText.indexOf('=') + 1).trim() : stampText);
        // 7 is the length of "sha256:".
        if (hash.startsWith("sha256:")) {
            hash = hash.substring(7);
        }
        return hash.length() > 12 ? hash.substring(0, 12) + "\u2026" : hash;
    }

    /**
     * Sync the download list with the site.
     *
     * <p>Falls back to the cached or bundled list when the site's list cannot be fetched.
     * Otherwise the revision stamp is fetched, or derived from the list's SHA-256 hash, and
     * the list and stamp are written to the cache unless the stamp is unchanged.
     *
     * @param context The calling context.
     * @return The update result.
     */
    public static UpdateResult syncSite(Context context) {
        Context app = context.getApplicationContext();
        // The cached revision stamp.
        String cachedStamp = readFileText(new File(app.getFilesDir(), STAMP_FILE));
        // The cached stamp counts only when its trimmed text is at most 200 characters; it is
        // later compared with the new stamp to detect an unchanged site.
        if (cachedStamp == null || (cachedStamp = cachedStamp.trim()).length() > 200) {
            cachedStamp = "";
        }
        // The cached download list.
        String liveRaw = readFileText(new File(app.getFilesDir(), LIVE_VERSIONS_FILE));
        String fetchedList = fetchSiteText(DOWNLOAD_LIST_URL);
        // When the fetch fails or returns text that does not look like JSON, nothing is written
        // and no sync is recorded. The cached live list, merged with the bundled one, is returned
        // when usable, and otherwise the raw bundled list and its stamp.
        if (!looksLikeJson(fetchedList)) {
            if (looksLikeJson(liveRaw)) {
                return new UpdateResult(mergeToolLists(liveRaw, readBundledVersions(app)), true, cachedStamp, false,
                        "The site could not be reached.");
            }
            return new UpdateResult(readBundledVersions(app), false, readBundledSiteVersion(app), false,
                    "The site could not be reached.");
        }
        // The fetched revision stamp, when valid.
        String stamp = fetchSiteText(REVISION_STAMP_URL);
        // A fetched stamp is used only when its trimmed text is at most 160 characters, does not
        // start with '<' as an HTML page would, and contains "hash=". Anything else is replaced by
        // a derived stamp.
        if (stamp != null && stamp.trim().length() <= 160 && !stamp.trim().startsWith("<")
                && stamp.trim().indexOf("hash=") >= 0) {
            stamp = stamp.trim();
        } else {
            stamp = null;
        }
        if (stamp == null) {
            // DERIVE a stamp from the fetched list's hash.
            try {
                // The derived stamp is "derived=sha256:" plus 64 lowercase hex digits of the
                // list's UTF-8 bytes, so it changes whenever the list text changes. If SHA-256 is
                // unavailable, it becomes "derived=bytes:" plus the list's character count.
                byte[] hashBytes = MessageDigest.getInstance("SHA-256")
                        .digest(fetchedList.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder("derived=sha256:");
                for (byte b : hashBytes) {
                    hex.append(String.format(Locale.US, "%02x", b));
                }
                stamp = hex.toString();
            } catch (Throwable noDigest) {
                stamp = "derived=bytes:" + fetchedList.length();
            }
        }
        // RECORD that a sync fetched a valid list.
        syncStarted = true;
        // These are set before the files are written, so they reflect a valid fetch even when the
        // writes later fail.
        lastSyncTime = System.currentTimeMillis();
        // MERGE the published list with the baseline.
        final String mergedList = mergeToolLists(fetchedList, readBundledVersions(app));
        // The write is skipped only when the cached list is usable and the stamp equals the cached
        // one; the result then reports nothing written.
        if (looksLikeJson(liveRaw) && stamp.equals(cachedStamp)) {
            Log.i("SiteSync", "site unchanged at " + shortHash(stamp));
            return new UpdateResult(mergedList, true, stamp, false, null);
        }
        // WRITE both files; both writes are attempted.
        boolean wroteLive = writeFileAtomically(new File(app.getFilesDir(), LIVE_VERSIONS_FILE), fetchedList)
                & writeFileAtomically(new File(app.getFilesDir(), STAMP_FILE), stamp);
        if (!wroteLive) {
            Log.w("SiteSync", "the synced download list could not be written");
        }
        Log.i("SiteSync", "site synced at " + shortHash(stamp)
                + " (" + fetchedList.length() + " bytes)");
        // The in-memory cache of loadDownloadList is not cleared here; it refreshes through the
        // new file's time or length.
        return new UpdateResult(mergedList, true, stamp, wroteLive, null);
    }

    /**
     * Check whether a string looks like a JSON object.
     */
    public static boolean looksLikeJson(String candidate) {
        // This is only a rough check: "{}" trims to length 2 and is rejected, "{ }" passes, and
        // any text with a '{' somewhere passes even if it is not valid JSON. Real parsing happens
        // in mergeToolLists.
        return candidate != null && candidate.trim().length() > 2 && candidate.indexOf('{') >= 0;
    }

    /**
     * Write the content to a file, using a temporary file and a rename.
     *
     * @param target The target file.
     * @param content The file content.
     * @return The result (true on success).
     */
    public static boolean writeFileAtomically(File target, String content) {
        // The temporary file sits next to the target, so the rename stays within one directory.
        File temporary = new File(target.getParentFile(), target.getName() + ".tmp");
        try (FileOutputStream output = new FileOutputStream(temporary)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
            // sync flushes the bytes to the device before the rename, so the renamed file's
            // contents are already on disk.
            output.getFD().sync();
        } catch (Throwable ignored) {
            // On a write failure, the partial temporary file is removed and the target is left as
            // it was.
            temporary.delete();
            return false;
        }
        if (!temporary.renameTo(target)) {
            // DELETE the target and retry the rename.
            target.delete();
            // If this second rename also fails, the temporary file is deleted and false is
            // returned, with the target already deleted.
            if (!temporary.renameTo(target)) {
                temporary.delete();
                return false;
            }
        }
        return true;
    }
}
