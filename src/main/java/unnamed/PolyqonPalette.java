/*
 * One palette as the PolyQon theme provider hands it out: the primary colour, which the hub uses as
 * its accent, the secondary and tertiary colours shown as swatches, the icon shape string, which
 * serves as the palette's name, and the time PolyQon last changed it.
 */
package unnamed;

public final class PolyqonPalette {
    public final int accent;
    public final int secondary;
    public final int tertiary;
    public final String name;
    /** Milliseconds since the epoch, from the provider's updated_at column. */
    public final long timestamp;

    public PolyqonPalette(int accent, int secondary, int tertiary, String name, long timestamp) {
        this.accent = accent;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.name = name;
        this.timestamp = timestamp;
    }
}
