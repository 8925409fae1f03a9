/*
 * PackImportActivity opened on a .ubpack zip that the test writes. This build
 * trusts no signing key, so a well-formed pack for this host signed with any key is refused and
 * installs nothing, as is each kind of bad pack, each with its reason. The signature rule itself
 * (Prefs.verifySignature) is checked against a key pair the test generates.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.Prefs;

/**
 * Each test builds its pack in memory, writes it to the cache directory and opens it. The active
 * pack file under files/design is the sign that something was installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PackImportTest {
    /**
     * Each bad case is this manifest with one quoted substring replaced, so each case changes
     * exactly one field. For example, swapping "0.19.0" for "0.20.0" changes only the host's
     * minHost.
     */
    private static final String GOOD_MANIFEST = "{\"schema\":\"ubpack/1\",\"id\":\"night-glass\","
            + "\"hosts\":[{\"id\":\"dralenia-hub\",\"minHost\":\"0.19.0\"}],\"minVersion\":\"0.19.40\"}";
    /**
     * Map.of has no defined iteration order, which is why pack() sorts entries with a TreeMap.
     */
    private static final Map<String, String> GOOD_PACK =
            Map.of("manifest.json", GOOD_MANIFEST, "colors.json", "{\"accent\":\"#8b5cf6\"}");

    private Application app;
    private File activePack;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activePack = new File(new File(app.getFilesDir(), "design"), "active.ubpack");
    }

    /**
     * A fresh P-256 key pair is made on each call, so no two tests share a signer.
     */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /**
     * The same files are zipped and signed, giving a pack whose signature matches its content.
     */
    private static byte[] pack(Map<String, String> files, PrivateKey key) throws Exception {
        return pack(files, files, key);
    }

    /**
     * A zip of files (name to text), with pack.sig signed by key over signedFiles as
     * Prefs.verifySignature expects; no pack.sig when key is null.
     */
    private static byte[] pack(Map<String, String> files, Map<String, String> signedFiles, PrivateKey key)
            throws Exception {
        StringBuilder signed = new StringBuilder();
        // Files are taken sorted by name, and each adds its name and its Prefs.digest on separate
        // lines. The signed text is therefore the same whatever order the map returns. signedFiles
        // is separate from files so a test can sign one content and zip another.
        for (Map.Entry<String, String> file : new TreeMap<>(signedFiles).entrySet()) {
            signed.append(file.getKey()).append('\n')
                    .append(Prefs.digest(file.getValue().getBytes(StandardCharsets.UTF_8))).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries are zipped in name order, and pack.sig is added last; pack.sig is not part
            // of the signed text.
            for (Map.Entry<String, String> file : new TreeMap<>(files).entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            if (key != null) {
                // The signature is SHA256withECDSA over the UTF-8 signed text, and pack.sig holds
                // it Base64-encoded with the standard encoder.
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(key);
                signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("pack.sig"));
                zip.write(Base64.getEncoder().encode(signature.sign()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private File write(byte[] bytes) throws Exception {
        // Every call overwrites the same cache file, so each written pack must be used before the
        // next write.
        File file = new File(app.getCacheDir(), "test.ubpack");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Writes bytes as a .ubpack file and opens it in PackImportActivity as Files would. */
    private PackImportActivity open(byte[] bytes) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(write(bytes)));
        // Only create() is run, so the refusal, the toast and finish() must all have happened by
        // the end of onCreate.
        return Robolectric.buildActivity(PackImportActivity.class, view).create().get();
    }

    @Test
    public void packForThisHostSignedByAnUntrustedKeyIsRefusedAndTheMainScreenReopens() throws Exception {
        PackImportActivity activity = open(pack(GOOD_PACK, keyPair().getPrivate()));

        assertEquals("Design pack not installed: signature does not match any trusted key",
                ShadowToast.getTextOfLatestToast());
        assertFalse(activePack.exists());
        // A refused import must not turn developer mode on either.
        assertFalse(new File(activePack.getParentFile(), "devmode.on").exists());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings back the existing main screen instead of stacking a new one above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signatureIsValidForTheTrustedSignerAndInvalidOnceThePackChanges() throws Exception {
        KeyPair signer = keyPair();
        // The trusted list is passed in directly, so the signature rule is checked without the
        // build's own key list.
        List<PublicKey> trusted = List.of(signer.getPublic());

        File signedPack = write(pack(GOOD_PACK, signer.getPrivate()));
        assertEquals("valid", Prefs.verifySignature(signedPack, trusted).status);

        Map<String, String> changed = Map.of("manifest.json", GOOD_MANIFEST, "colors.json", "{\"accent\":\"#000000\"}");
        // The changed colours are zipped, but the signature covers GOOD_PACK. The colours digest
        // no longer matches, so the status is invalid.
        File changedPack = write(pack(changed, GOOD_PACK, signer.getPrivate()));
        assertEquals("invalid", Prefs.verifySignature(changedPack, trusted).status);
    }

    @Test
    public void badPacksAreRefusedWithTheirReasonAndInstallNothing() throws Exception {
        PrivateKey key = keyPair().getPrivate();
        String noSchema = "manifest is missing or not schema ubpack/1";
        // Each row holds the pack bytes and the expected reason; the loop adds the toast prefix.
        // Plain text fails to open as a zip, a missing manifest fails, and "ubpack/10" fails too,
        // so the schema must match exactly rather than as a prefix. The path case is signed and is
        // still refused for its .. segment.
        Object[][] cases = {
                {"not a zip at all".getBytes(StandardCharsets.UTF_8), noSchema},
                {pack(Map.of("colors.json", "{}"), key), noSchema},
                {pack(Map.of("manifest.json", GOOD_MANIFEST.replace("ubpack/1", "ubpack/10")), key), noSchema},
                {pack(Map.of("manifest.json", GOOD_MANIFEST.replace("\"dralenia-hub\"", "\"dralenia-home\"")), key),
                        "this pack is not for Dralenia Hub"},
                {pack(Map.of("manifest.json", GOOD_MANIFEST.replace("\"0.19.0\"", "\"0.20.0\"")), key),
                        "needs Dralenia Hub 0.20.0 or newer"},
                {pack(Map.of("manifest.json", GOOD_MANIFEST.replace("\"0.19.40\"", "\"1.0.0\"")), key),
                        "needs Dralenia Hub 1.0.0 or newer"},
                {pack(Map.of("manifest.json", GOOD_MANIFEST, "../escape.json", "{}"), key),
                        "../escape.json contains a .. segment"},
                {pack(Map.of("manifest.json", GOOD_MANIFEST), null),
                        "unsigned pack (developer mode is required for local packs)"},
        };
        for (Object[] c : cases) {
            PackImportActivity activity = open((byte[]) c[0]);
            assertEquals("Design pack not installed: " + c[1], ShadowToast.getTextOfLatestToast());
            // The reason doubles as the assertion message, so a failure names its case.
            assertFalse(c[1].toString(), activePack.exists());
            assertTrue(activity.isFinishing());
        }
        // The broadcast check runs once, after every case has been tried.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
