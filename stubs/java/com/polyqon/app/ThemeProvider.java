/*
 * Stand-in for the PolyQon app's theme provider (content://com.polyqon.app.theme/theme), which
 * belongs to another app and cannot be had here. It answers the query from its own stored row, kept
 * in its own preferences file: one row with the columns seed, primary, secondary, tertiary,
 * background, surface, on_surface, icon_shape, updated_at and version. A first start stores a
 * palette; update() changes columns of the row (e.g. version 0), delete() leaves the provider
 * with no row.
 *
 * install() registers it under Robolectric the way an installed PolyQon would be seen: a package
 * "com.polyqon.app" holding the provider (so PackageManager.resolveContentProvider finds it) and
 * the provider itself for ContentResolver queries on its authority. Tests and the start runner
 * call it once the application exists.
 */
package com.polyqon.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ThemeProvider extends ContentProvider {
    public static final String AUTHORITY = "com.polyqon.app.theme";
    public static final String PACKAGE = "com.polyqon.app";
    public static final String[] COLUMNS = {"seed", "primary", "secondary", "tertiary", "background",
            "surface", "on_surface", "icon_shape", "updated_at", "version"};

    /** Installs the PolyQon package with this provider and returns the running provider. */
    public static ThemeProvider install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = ThemeProvider.class.getName();
        info.packageName = PACKAGE;
        info.exported = true;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = PACKAGE;
        pkg.applicationInfo.uid = 10077;
        info.applicationInfo = pkg.applicationInfo;
        pkg.providers = new ProviderInfo[]{info};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        return Robolectric.buildContentProvider(ThemeProvider.class).create(info).get();
    }

    public SharedPreferences row() {
        return getContext().getSharedPreferences("polyqon_theme_provider", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        if (!row().getBoolean("created", false)) {
            row().edit().putBoolean("created", true).putBoolean("present", true)
                    .putLong("seed", 0xFF6A3DL).putLong("primary", 0xFFFF6A3DL)
                    .putLong("secondary", 0xFF8B5CF6L).putLong("tertiary", 0xFF64D2FFL)
                    .putLong("background", 0xFF10131CL).putLong("surface", 0xFF181C26L)
                    .putLong("on_surface", 0xFFE6E8EFL).putString("icon_shape", "squircle")
                    .putLong("updated_at", System.currentTimeMillis()).putLong("version", 1)
                    .commit();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        SharedPreferences row = row();
        if (row.getBoolean("present", false)) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                // Colours are stored as longs and handed out as the ints a colour column holds.
                values[i] = COLUMNS[i].equals("icon_shape") ? row.getString("icon_shape", "")
                        : COLUMNS[i].equals("updated_at") ? (Object) row.getLong("updated_at", 0)
                        : (Object) (int) row.getLong(COLUMNS[i], 0);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Sets the given columns of the row, creating it when there is none. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor edit = row().edit().putBoolean("present", true);
        for (String key : values.keySet()) {
            if (key.equals("icon_shape")) {
                edit.putString(key, values.getAsString(key));
            } else {
                edit.putLong(key, values.getAsLong(key));
            }
        }
        edit.commit();
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    /** Removes the row; the provider then answers with an empty cursor. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean had = row().getBoolean("present", false);
        row().edit().putBoolean("present", false).commit();
        return had ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.polyqon.theme";
    }
}
