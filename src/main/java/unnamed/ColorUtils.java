/*
 * Colour arithmetic shared by the main screen, the dock and the list rows.
 */
package unnamed;

public abstract class ColorUtils {

    /**
     * The colour with its alpha channel replaced by alpha (0 to 255); the red, green and blue
     * channels are kept, so withAlpha(0xFF3787FF, 0x26) gives 0x263787FF.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
