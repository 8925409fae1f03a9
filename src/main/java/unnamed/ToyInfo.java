/*
 * Describes the catalog of sensor toys and checks whether the current device can run each one.
 * getToys builds a fixed list of nine entries, each pairing an id with display text, a short
 * hardware label and an icon. isToySupported maps the same ids to a hardware check through
 * SensorManager, PackageManager, CameraManager or the vibrator. describeSensors turns the total
 * sensor count into a sentence. The ids are the only link between the list and the check, so a toy
 * with no matching branch is reported unsupported.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;

import com.dralenia.hub.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ToyInfo {
    public final String id;
    public final String title;
    public final String summary;
    /**
     * A display label for the hardware the toy uses; isToySupported does not read it.
     */
    public final String sensorType;
    public final int iconRes;

    public ToyInfo(String id, String title, String summary, String sensorType, int iconRes) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.sensorType = sensorType;
        this.iconRes = iconRes;
    }

    /**
     * Every call builds a new list. Arrays.asList fixes its size and the unmodifiable wrapper
     * rejects set and add, so callers cannot change the catalog.
     */
    public static List<ToyInfo> getToys() {
        return Collections.unmodifiableList(Arrays.asList(
                new ToyInfo(
                        "maze",
                        "Tilt Maze",
                        "Roll a ball through a tiny maze.",
                        "motion sensor",
                        R.drawable.ic_toy_maze),
                new ToyInfo(
                        "field",
                        "Field",
                        "See the magnets hiding around you.",
                        "magnetic sensor",
                        R.drawable.ic_toy_field),
                new ToyInfo(
                        "pulse",
                        "Pulse",
                        "Read the rhythm in your fingertip.",
                        "camera + torch",
                        R.drawable.ic_toy_pulse),
                new ToyInfo(
                        "buzz",
                        "Buzz",
                        "Build a pattern you can feel.",
                        "vibration motor",
                        R.drawable.ic_toy_buzz),
                new ToyInfo(
                        "gravity",
                        "Gravity",
                        "Throw glowing orbs around a tiny gravity well.",
                        "motion + rotation",
                        R.drawable.ic_toy_gravity),
                new ToyInfo(
                        "reaction",
                        "Reaction",
                        "Measure how fast your thumb really is.",
                        "touch screen",
                        R.drawable.ic_toy_reaction),
                new ToyInfo(
                        "rhythm",
                        "Rhythm",
                        "Repeat a pattern that keeps growing.",
                        "touch + audio cue",
                        R.drawable.ic_toy_rhythm),
                new ToyInfo(
                        "plasma",
                        "Plasma",
                        "Pull the cloud with your finger, then fire it.",
                        "touch screen",
                        R.drawable.ic_toy_plasma),
                new ToyInfo(
                        "sand",
                        "Sandbox",
                        "Pour grains, pile them up, wipe them away.",
                        "touch screen",
                        R.drawable.ic_toy_sand)
        ));
    }

    public static boolean isToySupported(Context context, String id) {
        SensorManager manager;
        // Both motion toys need only an accelerometer. A missing sensor service counts as
        // unsupported.
        if ("maze".equals(id) || "gravity".equals(id)) {
            manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        }
        if ("field".equals(id)) {
            manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return manager != null && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        }
        // Pulse first needs the camera-flash system feature, then a scan over every camera the
        // device lists.
        if ("pulse".equals(id)) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                return false;
            }
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return false;
            }
            try {
                String[] ids = cameraManager.getCameraIdList();
                // Needs a back-facing camera with a flash
                for (String cameraId : ids) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // A camera qualifies only when it has a flash and faces back. A front camera
                    // with a flash, or a back camera without one, is skipped and the scan goes on.
                    if (Boolean.TRUE.equals(flash) && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        return true;
                    }
                }
                return false;
            } catch (Throwable ignored) {
                return false;
            }
        }
        if ("buzz".equals(id)) {
            // A null vibrator, or one that reports no hardware, means unsupported.
            Vibrator vibrator = Feedback.getVibrator(context);
            return vibrator != null && vibrator.hasVibrator();
        }
        // The four touch-based toys are always supported. Any id not named in these checks,
        // including null, yields false.
        return "reaction".equals(id) || "rhythm".equals(id)
                || "plasma".equals(id) || "sand".equals(id);
    }

    public static String describeSensors(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL counts every reported sensor, and a null manager counts as zero, which gives
        // the no-sensor message. One sensor reads "1 sensor detected on this phone."; five reads
        // "5 sensors detected on this phone."
        int count = manager == null ? 0 : manager.getSensorList(Sensor.TYPE_ALL).size();
        if (count == 0) {
            return "No sensor channels reported on this phone.";
        }
        return count + (count == 1 ? " sensor detected on this phone." : " sensors detected on this phone.");
    }
}
