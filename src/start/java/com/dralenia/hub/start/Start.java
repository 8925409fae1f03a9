/*
 * The start runner: opens one of the app's activities under Robolectric as a person would (the
 * application starts first), lets it settle, prints what the screen shows and saves a PNG
 * screenshot of its window. It plays the host's part and no more; it is not a test.
 *
 * System properties: start.activity (class name, default MainActivity; a simple name is looked up
 * in com.dralenia.hub, com.dralenia.hub.ui and com.dralenia.hub.play), start.extras
 * ("tab=7,toy=maze": whole numbers are int extras, the rest strings), start.file (a file opened
 * with ACTION_VIEW, e.g. a .ubpack for PackImportActivity), start.out (PNG path) and
 * start.settle (milliseconds, default 3000).
 */
package com.dralenia.hub.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.dralenia.hub.MainActivity;

import unnamed.BaseFragment;
import unnamed.MenuHost;

public final class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public static final class Screen {
        @Test
        public void open() throws Exception {
            Stubs.start();
            Class<? extends Activity> type = activityClass(System.getProperty("start.activity", "MainActivity"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            String extras = System.getProperty("start.extras", "");
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String key = pair.substring(0, eq).trim();
                    String value = pair.substring(eq + 1).trim();
                    if (value.matches("-?\\d+")) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            String file = System.getProperty("start.file", "");
            if (!file.isEmpty()) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
            }
            // Frames come only as the clock moves on, as on a phone, so a toy that asks for a new
            // frame every frame lets the looper fall idle between them.
            ShadowChoreographer.setPaused(true);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
            // Robolectric has no display: the window is drawn here every 16 ms while it settles.
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = null;
            for (long settled = 0; settled <= Long.getLong("start.settle", 3000L); settled += 16) {
                if (bitmap == null || bitmap.getWidth() != decor.getWidth() || bitmap.getHeight() != decor.getHeight()) {
                    bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                            Bitmap.Config.ARGB_8888);
                }
                bitmap.eraseColor(0);
                decor.draw(new Canvas(bitmap));
                looper.idleFor(Duration.ofMillis(16));
            }

            System.out.println("activity: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            View toolbarView = activity.getWindow().getDecorView().findViewById(com.dralenia.hub.R.id.toolbar);
            if (toolbarView instanceof Toolbar) {
                Toolbar toolbar = (Toolbar) toolbarView;
                System.out.println("title: " + toolbar.getTitle());
                if (toolbar.getSubtitle() != null) {
                    System.out.println("subtitle: " + toolbar.getSubtitle());
                }
            } else {
                System.out.println("title: " + activity.getTitle());
            }
            if (activity instanceof MainActivity) {
                MenuHost host = (MenuHost) activity;
                for (String key : MainActivity.SECTION_KEYS) {
                    BaseFragment section = host.fragments.findByTag(key);
                    if (section != null && section.isVisible()) {
                        System.out.println("section: " + key + " (" + section.getClass().getSimpleName() + ")");
                    }
                }
            }
            printTexts(activity.getWindow().getDecorView(), 0);

            bitmap.eraseColor(0);
            decor.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("start.out", "target/screen.png")).getAbsoluteFile();
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out);
            Stubs.stop();
        }

        /** The visible texts on screen, at most 40, in layout order. */
        private static int printTexts(View view, int count) {
            if (count >= 40 || view.getVisibility() != View.VISIBLE) {
                return count;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) view).getText());
                count++;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    count = printTexts(group.getChildAt(i), count);
                }
            }
            return count;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
            String[] packages = {"", "com.dralenia.hub.", "com.dralenia.hub.ui.", "com.dralenia.hub.play."};
            for (String prefix : packages) {
                try {
                    return (Class<? extends Activity>) Class.forName(prefix + name);
                } catch (ClassNotFoundException ignored) {
                    // tried the next package
                }
            }
            throw new ClassNotFoundException(name);
        }
    }
}
