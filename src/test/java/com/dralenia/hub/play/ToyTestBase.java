/*
 * What the playground tests share: opening ToyActivity with a toy id, frames and time on the main
 * looper, touches, the app's stored values and sensor input made through Robolectric's shadows.
 */
package com.dralenia.hub.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ToyTestBase {
    public ActivityController<ToyActivity> controller;

    /**
     * Frames come only as the test moves the clock: a running toy asks for the next frame in each
     * one, so a looper that made its own frames would never fall idle.
     */
    @Before
    public void frameRate() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("hub_prefs", Context.MODE_PRIVATE);
    }

    public ToyActivity open(String toy) {
        Intent intent = new Intent(app(), ToyActivity.class).putExtra("toy", toy);
        controller = Robolectric.buildActivity(ToyActivity.class, intent).setup();
        // The first frame lays the toy out.
        idle(16);
        return controller.get();
    }

    /** The toy's view. */
    @SuppressWarnings("unchecked")
    public <T extends View> T toy() {
        return (T) controller.get().toyView;
    }

    /**
     * Moves the clock on by millis in steps of a frame, running what falls due: a redraw holds
     * back the main looper's messages until the next frame, as on a phone.
     */
    public static void idle(long millis) {
        long left = millis;
        do {
            long step = Math.min(16, left);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
        } while (left > 0);
    }

    /** Runs about this many 16 ms frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            idle(16);
        }
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    public static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    public static void sense(Sensor sensor, float x, float y, float z) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }
}
