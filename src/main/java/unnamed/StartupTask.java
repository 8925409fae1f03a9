/*
 * The delayed start-up work that FrameDispatcher kind 2 posts some seconds after the first frame:
 * kind 1 moves it onto a background thread, where kind 0 lets ProfileInstaller write the app's
 * baseline profile.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class StartupTask implements Runnable {
    public final Context context;
    public final byte kind;

    public StartupTask(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                new Thread(new StartupTask(context, (byte) 0), "profile-install").start();
                return;
            default:
                ProfileInstaller.writeProfile(context);
                return;
        }
    }
}
