/*
 * Reads the first row of another app's theme content provider into a PolyqonPalette. It returns
 * null when the provider is absent or empty, when the row reports version 0 or less, or when
 * anything fails. The cursor is closed on every return path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class ThemeReader {

    public static final Uri themeUri = Uri.parse("content://com.polyqon.app.theme/theme");

    public static PolyqonPalette readPalette(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(themeUri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) cursor.close();
                return null;
            }
            if (cursor.getInt(cursor.getColumnIndexOrThrow("version")) <= 0) {
                cursor.close();
                return null;
            }
            // Every column is looked up with getColumnIndexOrThrow, including the ones whose
            // values are not kept. A row missing any of them therefore throws, and the call ends
            // in a null result.
            cursor.getInt(cursor.getColumnIndexOrThrow("seed"));
            int primary = cursor.getInt(cursor.getColumnIndexOrThrow("primary"));
            int secondary = cursor.getInt(cursor.getColumnIndexOrThrow("secondary"));
            int tertiary = cursor.getInt(cursor.getColumnIndexOrThrow("tertiary"));
            cursor.getInt(cursor.getColumnIndexOrThrow("background"));
            cursor.getInt(cursor.getColumnIndexOrThrow("surface"));
            cursor.getInt(cursor.getColumnIndexOrThrow("on_surface"));
            String iconShape = cursor.getString(cursor.getColumnIndexOrThrow("icon_shape"));
            long updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
            PolyqonPalette palette = new PolyqonPalette(primary, secondary, tertiary, iconShape, updatedAt);
            cursor.close();
            return palette;
        } catch (Throwable t) {
            if (cursor != null) cursor.close();
            return null;
        }
    }
}
