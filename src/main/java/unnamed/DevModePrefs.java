/*
 * Developer mode is the file design/devmode.on in the app's files: PackImportActivity creates it
 * when a pack is installed, and the More tab's switch reads and changes it through this class.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class DevModePrefs {
    public final File flag;

    public DevModePrefs(Context context) {
        this.flag = new File(new File(context.getFilesDir(), "design"), "devmode.on");
    }

    public final boolean devMode() {
        return flag.isFile();
    }

    /** Creates or deletes the flag file; false when that failed. */
    public final boolean setDevMode(boolean on) {
        if (!on) {
            return !flag.exists() || flag.delete();
        }
        try {
            flag.getParentFile().mkdirs();
            return flag.isFile() || flag.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
