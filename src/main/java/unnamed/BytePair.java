/*
 * Pairs a settings fragment with a single byte value; both fields are fixed when the object is
 * built.
 */
package unnamed;

public final class BytePair {
    public final byte value;
    public final SettingsFragment holder;

    public BytePair(SettingsFragment holder, byte value) {
        this.value = value;
        this.holder = holder;
    }
}
