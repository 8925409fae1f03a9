/*
 * Holds six fixed int arrays as shared constants, named by kind of attribute, with each array in
 * ascending order. Some values appear in two arrays, such as 16843173 in basicAttrs and textAttrs,
 * so editing one copy does not change the other.
 */
package unnamed;

public abstract class ThemeAttrs {

    public static final int[] basicAttrs = {16843173, 16843551, 16844359, 2130903087, 2130903744};

    public static final int[] colorAttrs = {2130903617, 2130903618, 2130903619, 2130903620, 2130903621,
            2130903622, 2130903623, 2130903624};

    public static final int[] dimensionAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903615,
            2130903625, 2130903626, 2130903627, 2130904450};

    public static final int[] iconAttrs = {2130903623, 2130903624, 2130903626};

    public static final int[] sizeAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] textAttrs = {16843173, 16844052};
}
