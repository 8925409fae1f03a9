/*
 * The pulse toy and its rules: with the camera permission, Start opens the shadow camera with the
 * torch request and the frames the test makes are read for their brightness, giving beats per
 * minute and, after thirty seconds, the stored result; flat frames give no reading; without the
 * permission the panel asks for it and, once refused for good, opens the settings.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.ByteBuffer;
import java.time.Duration;

import unnamed.PulseView;

@Config(shadows = PulseTest.CameraFrame.class)
public class PulseTest extends ToyTestBase {

    /**
     * The camera frame the test makes: every pixel of its brightness plane has the same value,
     * taken at the given time.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class CameraFrame extends ShadowImageReader.ShadowSurfaceImage {
        static int brightness;
        static long timeNanos;

        @Implementation
        protected Image.Plane[] getPlanes() {
            ByteBuffer luma = ByteBuffer.allocate(320 * 240);
            while (luma.hasRemaining()) luma.put((byte) brightness);
            luma.rewind();
            return new Image.Plane[]{new Image.Plane() {
                public int getRowStride() { return 320; }
                public int getPixelStride() { return 1; }
                public ByteBuffer getBuffer() { return luma; }
            }};
        }

        @Implementation
        protected long getTimestamp() {
            return timeNanos;
        }
    }

    static void addCameraWithFlash() {
        shadowOf(app()).grantPermissions("android.permission.CAMERA");
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app().getSystemService(CameraManager.class)).addCamera("0", camera);
    }

    /** One frame every 1/15 s, as the camera would send it, read on the reader's thread. */
    static void frame(PulseView pulse, int index, int brightness) {
        CameraFrame.brightness = brightness;
        CameraFrame.timeNanos = index * 66_666_667L;
        ShadowSystemClock.advanceBy(Duration.ofNanos(66_666_667L));
        Surface surface = pulse.imageReader.getSurface();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        shadowOf(pulse.signalHandler.getLooper()).idle();
    }

    PulseView openAndStart() {
        addCameraWithFlash();
        ToyActivity activity = open("pulse");
        assertEquals(View.GONE, activity.permissionPanel.getVisibility());
        PulseView pulse = toy();
        activity.playButton.performClick();
        assertTrue(pulse.running);
        assertEquals("Stop reading", activity.playButton.getText().toString());
        // The camera opens and the torch-lit session is configured on the reader's thread.
        shadowOf(pulse.signalHandler.getLooper()).idle();
        shadowOf(pulse.signalHandler.getLooper()).idle();
        assertNotNull(pulse.cameraDevice);
        assertNotNull(pulse.captureSession);
        return pulse;
    }

    @Test
    public void framesGiveBeatsPerMinuteAndThirtySecondsStoreTheResult() {
        PulseView pulse = openAndStart();
        ToyActivity activity = controller.get();
        // 75 beats per minute: the brightness rises and falls 1.25 times a second.
        int index = 0;
        for (; index < 15 * 10; index++) {
            frame(pulse, index, 120 + (int) Math.round(6 * Math.sin(2 * Math.PI * 1.25 * index / 15.0)));
        }
        idle(0);
        assertEquals(75, pulse.bpm);
        assertTrue(activity.statusText.getText().toString().startsWith("Reading · 75 beats/min"));

        for (; index < 15 * 31 && pulse.running; index++) {
            frame(pulse, index, 120 + (int) Math.round(6 * Math.sin(2 * Math.PI * 1.25 * index / 15.0)));
            idle(0);
        }
        assertFalse(pulse.running);
        assertTrue(pulse.complete);
        assertEquals(75, prefs().getInt("playground_pulse_last", 0));
        assertEquals("Session complete · 75 beats/min", activity.statusText.getText().toString());
        assertEquals("Start reading", activity.playButton.getText().toString());
    }

    @Test
    public void flatFramesGiveNoReading() {
        PulseView pulse = openAndStart();
        // A dark, still picture: nothing covers the lit lens.
        for (int index = 0; index < 15 * 6; index++) {
            frame(pulse, index, 5);
        }
        idle(0);
        assertEquals(0, pulse.bpm);
        assertEquals(5f, pulse.lensLevel, 0.01f);
        assertEquals("Cover the lens and flash with your fingertip.", controller.get().statusText.getText().toString());
        // Stop ends the session without a result.
        controller.get().playButton.performClick();
        frames(1);
        assertFalse(pulse.running);
        assertEquals(0, prefs().getInt("playground_pulse_last", 0));
    }

    @Test
    public void withoutPermissionThePanelAsksThenOpensSettings() {
        ToyActivity activity = open("pulse");
        assertEquals(View.VISIBLE, activity.permissionPanel.getVisibility());
        activity.playButton.performClick();
        frames(1);
        assertFalse(((PulseView) toy()).running);
        assertEquals("Camera permission is required.", activity.statusText.getText().toString());

        activity.permissionButton.performClick();
        assertEquals(71, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(71, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera permission was refused.", activity.statusText.getText().toString());
        assertEquals("Open settings", activity.permissionButton.getText().toString());
        activity.permissionButton.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getData().toString());
    }
}
