/*
 * Holds one shared array of attribute ids; each entry keeps its fixed position, so any index into
 * the array depends on this order.
 */
package unnamed;

public abstract class StyleableAttrs {

    public static final int[] ATTRS = {
        16843071, 16843072,
        2130903200, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206,
        2130903393, 2130903394, 2130903396, 2130903397, 2130903399
    };
}
