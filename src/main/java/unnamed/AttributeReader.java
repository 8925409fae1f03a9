/*
 * The verdict of a design pack's signature check (Prefs.verifySignature): status is "valid",
 * "invalid" or "none" (no signature), and detail ends the sentence "signature ..." that tells why.
 */
package unnamed;

public final class AttributeReader {
    public final String status;
    public final String detail;

    public AttributeReader(String status, String detail) {
        this.status = status;
        this.detail = detail;
    }
}
