/*
 * What the section tests share: MainActivity opened on a tab as the app starts it (the tutorial
 * already seen), the main looper run until idle, and every opened activity destroyed afterwards.
 */
package com.dralenia.hub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public abstract class SectionTestBase {
    Context app;
    final ArrayList<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("hub_prefs", 0).edit().putString("tutorial_seen_version", "0.19.40").commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    MainActivity open(int tab) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", tab)).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
