/*
 * Immutable menu item record whose factory methods fill in a fixed type label, kind and color for
 * screens, settings and playgrounds. The short constructor chains to the full one with flag false
 * and detail null.
 */
package unnamed;

public final class MenuEntry {

    public final String key;
    public final String title;
    public final String type;
    public final byte kind;
    public final String summary;
    public final String subtitle;
    public final String detail;
    public final int color;
    public final boolean flag;

    public MenuEntry(String key, String title, String type, int kind, String summary, String subtitle, boolean flag, String detail, int color) {
        this.key = key;
        this.title = title;
        this.type = type;
        // Kind is narrowed to a byte, so values outside -128 to 127 wrap; for example, 200 is
        // stored as -56.
        this.kind = (byte) kind;
        this.summary = summary;
        this.subtitle = subtitle;
        this.flag = flag;
        this.detail = detail;
        this.color = color;
    }

    public static MenuEntry createScreen(String key, String title, int kind, int color) {
        // Screens get no summary, subtitle or detail, and the caller chooses the kind and color.
        return new MenuEntry(key, title, "Screen", kind, null, null, color);
    }

    public static MenuEntry createSetting(String key, String title) {
        return new MenuEntry(key, title, "Setting", 7, null, null, -7102280);
    }

    public static MenuEntry createPlayground(String key, String title, String detail) {
        return new MenuEntry(key, title, "Playground", 2, null, null, false, detail, -13252112);
    }

    public MenuEntry(String key, String title, String type, int kind, String summary, String subtitle, int color) {
        this(key, title, type, kind, summary, subtitle, false, null, color);
    }
}
