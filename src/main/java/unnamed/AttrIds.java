/*
 * Holds one static array of twelve attribute resource ids; the class is abstract and serves only
 * as a holder for this constant.
 */
package unnamed;

/** Attribute resource ids: three framework attributes followed by app attributes. */
public abstract class AttrIds {
    public static final int[] ATTRIBUTE_IDS = {16842948, 16842987, 16842993, 2130903563, 2130903564, 2130903565, 2130903566,
            2130903567, 2130903757, 2130904106, 2130904180, 2130904192};
}
