/*
 * Fetches a published APK named by a manifest entry into the cache, checks it and installs it.
 * runUpdate drives the sequence. downloadApk streams the file with a size cap, and the file's
 * SHA-256 and length are then compared with the manifest. verifyDownload next reads the archive's
 * package name, version and signer and compares them with the installed app or, on a first
 * install, with pinnedSigners via signerHash. Only after every check passes does saveRollbackApk
 * copy the current APK aside before a root or system install. Failures travel as message strings.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads, verifies and installs updates for the suite's apps.
 */
public abstract class AppUpdater {

	/**
	 * Maps a package name to its expected signer hash, in the same lowercase hex form signerHash
	 * returns, so the two compare with plain equals. It is consulted only when the package is not
	 * installed yet.
	 */
	public static final java.util.HashMap pinnedSigners = new java.util.HashMap();
    static {
        // Every app here is pinned to the same release key. Keyed by package name;
        // lowercase hex of the SHA-256 of the signing certificate.
        String key = "a8b70790893db34e0088d623d533ee97cda141733c5323d22bb5f2908359ce88";
        pinnedSigners.put("com.dralenia.hub", key);
        pinnedSigners.put("com.dralenia.home", key);
        pinnedSigners.put("com.dralenia.manager", key);
        pinnedSigners.put("com.polyqon.app", key);
    }

/**
 * Checks what is sitting in the cache before the installer gets an offer on it:
 * the package name, the version and the signer.
 *
 * @return what is wrong with it, or null when it is safe to offer.
 */
public static String verifyDownload(Context context, File apk,
											  AppManifestEntry entry) {
		// Resolved from the slug; this is the name the archive must declare and the name used to
		// look up the installed app.
		String expected = packageNameFor(entry);
		String version = entry.version;
		if (expected == null)
			return Defaults.join("No package name is known for ", entry.slug,
				", so the download cannot be verified. Nothing was installed.");

		android.content.pm.PackageManager pm = context.getPackageManager();
		android.content.pm.PackageInfo archive;
		try {
			// Asks for signing data in the form the running API level supports (signingInfo from
			// 28 on, the signatures array before), which is what signerHash reads. A parse failure
			// either throws or returns null, and both end as a rejection.
			archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES
					: android.content.pm.PackageManager.GET_SIGNATURES);
		} catch (Throwable ignored) {
			return "The downloaded file is not a readable APK; nothing was installed.";
		}

		if (archive == null) return "The downloaded file is not an APK; nothing was installed.";
		// A file that parses but declares another package is rejected before any signer lookup, so
		// a valid APK for the wrong app never reaches the installer.
		if (!expected.equals(archive.packageName))
			return "The download is " + archive.packageName + ", not " + expected + "."
				+ " It was deleted and nothing was installed.";

		// The entry's version wins, with fallbackVersion used when it is null or empty. The
		// archive must match it exactly (compare result 0), so a newer build is rejected as well
		// as an older one. A missing versionName compares as the empty string.
		String want = version != null && !version.isEmpty() ? version : entry.fallbackVersion;
		if (want != null && !want.isEmpty()
			&& VersionNumber.compareVersions(
				archive.versionName == null ? "" : archive.versionName, want) != 0)
			return "The download is version " + archive.versionName + " but the manifest"
				+ " publishes " + want + ". It was deleted and nothing was installed.";

		// When the app is not installed yet, the download must carry the pinned signer.
		android.content.pm.PackageInfo installed;
		try {
			// This throws when the package is absent, which is how the first-install branch is
			// reached.
			installed = pm.getPackageInfo(expected,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES
					: android.content.pm.PackageManager.GET_SIGNATURES);
		} catch (Throwable notInstalledYet) {
			// With nothing installed, trust comes only from the pinned table, and a package
			// missing from it is refused.
			String pinned = (String) pinnedSigners.get(expected);
			if (pinned == null)
				return Defaults.join("No pinned signer is known for ", expected,
					", so the download cannot be verified. Nothing was installed.");
			String theirs = signerHash(archive);
			if (theirs != null && pinned.equals(theirs)) return null;
			return Defaults.join("The download is not signed with the suite key for ", expected,
				". It was deleted and nothing was installed.");
		}
		// For an update, the archive's first signer must equal the installed app's first signer,
		// and this is checked before the installer is ever asked.
		String have = signerHash(installed);
		String got = signerHash(archive);
		if (have != null && got != null && !have.equals(got))
			return "The download is signed by a different key than the installed app."
				+ " It was deleted and nothing was installed.";
		return null;
	}

public static String downloadApk(AppManifestEntry entry, File dest) {
		HttpURLConnection conn = null;
		try {
			File dir = dest.getParentFile();
			// Creates the parent when missing. If mkdirs fails there is nowhere to write, so the
			// method returns before opening a connection.
			if (dir != null && !dir.exists() && !dir.mkdirs()) return "No cache directory for the download.";
			conn = (HttpURLConnection) new URL(entry.apkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Accept", "application/vnd.android.package-archive");
			conn.setRequestProperty("User-Agent", "DraleniaHub");

			// Any status other than 200 after redirects are followed becomes a message carrying
			// the code.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return "The download server answered HTTP " + code + ".";

			// The manifest's size, when positive, overrides the server's Content-Length. With
			// neither (zero or -1) the stream is read without a cap.
			long expected = conn.getContentLengthLong();
			if (entry.sizeBytes > 0) expected = entry.sizeBytes;
			try (InputStream in = conn.getInputStream();
				 FileOutputStream out = new FileOutputStream(dest)) {
				byte[] buf = new byte[65536];
				long total = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					total += n;
					// Stops as soon as the bytes read pass the expected size, e.g. at the
					// 1,000,001st byte of a 1,000,000-byte file. This leaves a partial file that
					// the caller deletes. A short file is not caught here; runUpdate checks the
					// exact length later.
					if (expected > 0 && total > expected)
						return "The download was larger than the published file.";
				}
			}
			// Null means success; every other path returns a user-facing message.
			return null;
		} catch (Throwable t) {
			// Network errors, timeouts and write failures all collapse into one message.
			return "The download failed. Check your network and try again.";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

public static String formatBytes(long bytes) {
		// Zero or negative sizes read as the generic word, so the progress text still makes sense.
		if (bytes <= 0) return "file";
		// Example: 1,572,864 bytes is at least 1,048,576, so it prints 1.5 MB. By contrast, 300
		// bytes rounds to 0 KB and is raised to 1 KB by the max.
		if (bytes >= 1 << 20)
			return String.format(java.util.Locale.US, "%.1f MB", bytes / 1048576.0);
		return Math.max(1, Math.round(bytes / 1024.0)) + " KB";
	}

/** The suite's own package name for a manifest entry's slug, or null if the slug is unknown. */
public static String packageNameFor(AppManifestEntry entry) {
		switch (entry.slug) {
			case "dralenia-hub": return "com.dralenia.hub";
			case "dralenia-home": return "com.dralenia.home";
			case "dralenia-manager": return "com.dralenia.manager";
			case "unpaq": return "com.dralenia.unpaq";
			case "dralenia-dev": return "com.dralenia.dev";
			case "polyqon": return "com.polyqon.app";
			case "polyqon-xposed": return "com.polyqon.xposed";
			default: return null;
		}
	}

/**
 * Copies the current APK for a package to the app's external files "rollback"
 * folder before an update replaces it.
 * Silently does nothing if the package isn't installed or anything fails,
 * since the install should still proceed regardless.
 */
public static void saveRollbackApk(android.content.Context ctx, String packageName) {
		// There is nothing to copy without a context or a package name.
		if (ctx == null || packageName == null || packageName.isEmpty()) return;
		try {
			java.io.File dir = new java.io.File(ctx.getExternalFilesDir(null), "rollback");
			if (!dir.isDirectory() && !dir.mkdirs()) return;
			// Asks the package manager over a shell for the installed APK path. Characters outside
			// letters, digits, dot, underscore and dash are stripped so the name cannot add shell
			// syntax.
			Process p = new ProcessBuilder("sh", "-c",
				"pm path " + packageName.replaceAll("[^A-Za-z0-9._-]", ""))
				.redirectErrorStream(true).start();
			java.io.InputStream in = p.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			byte[] t = new byte[4096];
			int n;
			while ((n = in.read(t)) > 0) buf.write(t, 0, n);
			String out = new String(buf.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
			p.waitFor();
			String path = "";
			for (String line : out.split("\n")) {
				// Only the first line starting with package: is used; any later ones are ignored.
				if (line.startsWith("package:")) { path = line; break; }
			}
			if (path.isEmpty()) return;
			// Drops the eight-character package: prefix to leave the file path.
			java.io.File src = new java.io.File(path.substring(8).trim());
			if (!src.isFile()) return;
			// There is one file per package, so each save replaces the previous rollback copy.
			java.io.File dest = new java.io.File(dir, packageName + ".apk");
			try (java.io.InputStream is = new java.io.FileInputStream(src);
				 java.io.OutputStream os = new java.io.FileOutputStream(dest)) {
				byte[] b = new byte[8192];
				int read;
				while ((read = is.read(b)) > 0) os.write(b, 0, read);
			}
		} catch (Throwable ignored) {}
	}

public static String signerHash(android.content.pm.PackageInfo info) {
		try {
			android.content.pm.Signature[] signatures = null;
			// On API 28 and later the current signers are preferred, then the signing history. The
			// legacy signatures array covers older devices or a PackageInfo fetched without
			// signingInfo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
				signatures = info.signingInfo.getApkContentsSigners();
				if (signatures == null || signatures.length == 0)
					signatures = info.signingInfo.getSigningCertificateHistory();
			}
			if (signatures == null || signatures.length == 0) signatures = info.signatures;
			if (signatures == null || signatures.length == 0) return null;
			java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
			// Only the first certificate is hashed, so a multi-signer APK is identified by its
			// first signer alone.
			byte[] digest = sha.digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder(digest.length * 2);
			// Masking with 0xff keeps negative bytes as two hex digits, giving 64 lowercase
			// characters in the same form as the pinned entries.
			for (byte b : digest) hex.append(String.format(java.util.Locale.US, "%02x", b & 0xff));
			return hex.toString();
		} catch (Throwable ignored) {
			// Any failure reads as no signer, and callers treat null as unknown.
			return null;
		}
	}

/**
 * The whole job: download, verify against the manifest and against the signer we
 * already trust, then either install silently or hand off to the system installer.
 */
public static UpdateOutcome runUpdate(Context context,
													  AppManifestEntry entry,
													  String installedVersion,
													  ProgressListener progress) {
		// The integer passed with each message is 1 after a confirmed install, 2 when the app is
		// already current, 3 once the file is handed to the system installer, and 4 for every
		// failure.
		if (entry == null) {
			return new UpdateOutcome("No published build for that app.", 4);
		}

		String version = entry.version;
		String sha256 = entry.sha256;
		String url = entry.apkUrl;
		long size = entry.sizeBytes;
		String display = entry.displayName;

		if (url == null || url.isEmpty())
			return new UpdateOutcome(Defaults.join("The manifest has no APK for ", display, "."), 4);
		// A missing or wrong-length hash stops the update before any download.
		if (sha256 == null || sha256.length() != 64)
			return new UpdateOutcome(Defaults.join("The manifest publishes no SHA-256 for ", display, ", so the download could not be verified. Nothing was installed."), 4);
		// Uses the same version choice as verifyDownload. Example: audit 2.1 against installed 2.1
		// compares to 0, so the method returns already current without downloading.
		String audit = version != null && !version.isEmpty() ? version : entry.fallbackVersion;
		if (installedVersion != null && VersionNumber.compareVersions(audit, installedVersion) <= 0)
			return new UpdateOutcome(display + " is already " + installedVersion + ".", 2);

		File dir = new File(context.getCacheDir(), "suite-updates");
		if (!dir.exists()) dir.mkdirs();
		// The last URL path segment becomes the cache file name, with unsafe characters turned
		// into underscores; e.g. a path ending in /my app.apk gives my_app.apk. A URL ending in a
		// slash falls back to the slug.
		String name = url.substring(url.lastIndexOf('/') >= 0 ? url.lastIndexOf('/') + 1 : 0)
			.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.isEmpty()) name = entry.slug + ".apk";
		File dest = new File(dir, name);

		try {
			progress.report("Downloading "
														   + (size > 0 ? formatBytes(size) : "APK") + "\u2026");
			// Partial files left by a failed or oversized download are removed here.
			String fetch = downloadApk(entry, dest);
			if (fetch != null) {
				dest.delete();
				return new UpdateOutcome(fetch, 4);
			}

			progress.report("Checking SHA-256\u2026");
			// Verdict codes: 0 means ready to hash, 1 match, 2 mismatch, 3 no published hash, and
			// 4 a missing or empty file or a hashing error. The comparison ignores case and any
			// spaces around the manifest value.
			int verdict = (sha256 == null || sha256.trim().isEmpty()) ? 3
				: !dest.isFile() || dest.length() == 0 ? 4
					: 0;
			if (verdict == 0) {
				try {
					String hash = Analytics.sha256(dest);
					verdict = hash.equalsIgnoreCase(sha256.trim()) ? 1 : 2;
				} catch (Throwable t) { verdict = 4; }
			}
			if (verdict != 1) { // 3=no hash, 2=mismatch, 4=unavailable
				dest.delete();
				if (verdict == 2)
					return new UpdateOutcome("The downloaded file does not match the SHA-256 the manifest publishes. It was deleted and nothing was installed.", 4);
				return new UpdateOutcome("The download could not be verified against the manifest. It was deleted and nothing was installed.", 4);
			}
			// Catches a truncated download, which the overflow check in downloadApk lets through.
			if (size > 0 && dest.length() != size) {
				long got = dest.length();
				dest.delete();
				return new UpdateOutcome("The download was " + got + " bytes, the manifest says " + size
					+ ". It was deleted and nothing was installed.", 4);
			}

			progress.report("Checking the package and signer\u2026");
			// Runs only after the hash passes, so the archive parsed here is the exact published
			// file.
			String rejected = verifyDownload(context, dest, entry);
			if (rejected != null) {
				dest.delete();
				return new UpdateOutcome(rejected, 4);
			}

			String pkg = packageNameFor(entry);
			// The current APK is copied only once the new one has passed every check, and before
			// anything replaces it.
			saveRollbackApk(context, pkg);

			if (HubPrefs.canInstallSilently()) {
				progress.report("Installing silently\u2026");
				RootCommandResult r = HubPrefs.installSilently(dest.getAbsolutePath());
				// Success needs the command to run, exit with 0 and print success in any letter
				// case.
				boolean ok = r.success && r.exitCode == 0
					&& r.output.toLowerCase(java.util.Locale.ROOT).contains("success");
				if (!ok)
					return new UpdateOutcome("The rooted install failed: ".concat(r.describe()), 4);

				String after = null;
				if (pkg != null) {
					try { after = context.getPackageManager().getPackageInfo(pkg, 0).versionName; }
					catch (Throwable ignored) {}
				}
				// The command's output alone is not enough: the phone must report a version at
				// least the audited one. Otherwise the file is kept and the failure message names
				// the version it sees.
				if (after != null && VersionNumber.compareVersions(after, audit) >= 0) {
					dest.delete();
					return new UpdateOutcome(display + " is now " + after + ".", 1);
				}
				return new UpdateOutcome("The install command succeeded but this phone still reports "
					+ (after == null ? "no version" : after) + ".", 4);
			}

			progress.report("Opening the system installer\u2026");
			// The cached file is not deleted on this path because the system installer still has
			// to read it.
			if (!AccentNames.openInstaller(context, dest))
				return new UpdateOutcome("Android refused to open the installer for this file.", 4);
			return new UpdateOutcome("Confirm the install in the Android dialog that just opened — "
				+ "the row checks the version again when you come back.", 3);
		} catch (Throwable t) {
			// Any unexpected exception still removes the cached file, and the message names only
			// the exception class.
			dest.delete();
			return new UpdateOutcome("The update stopped: " + t.getClass().getSimpleName(), 4);
		}
	}
}
