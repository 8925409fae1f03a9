/*
 * Immutable pair of an integer index and a float scale.
 */
package unnamed;

public final class IndexScale {

    public final int index;

    public final float scale;

    public IndexScale(int index, float scale) {
        this.index = index;
        this.scale = scale;
    }
}
