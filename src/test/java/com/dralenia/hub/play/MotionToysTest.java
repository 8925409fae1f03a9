/*
 * The motion toys: gravity orbs under tilt, touch and modes; sand poured, piled and
 * wiped; the plasma cloud pulled and fired.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import unnamed.Bubble;
import unnamed.GravityView;
import unnamed.PlasmaView;
import unnamed.PourView;

/**
 * Gravity, sand and plasma toys are each opened through ToyTestBase.open and driven only by sensor
 * events, touches and 16 ms frames that the test runs itself.
 */
public class MotionToysTest extends ToyTestBase {

    /**
     * Averages the y of every orb, casting each entry to Bubble. An empty orbs list gives 0f/0,
     * which is NaN, so callers rely on the toy starting with orbs.
     */
    static float meanY(GravityView gravity) {
        float sum = 0;
        for (Object orb : gravity.orbs) {
            sum += ((Bubble) orb).y;
        }
        return sum / gravity.orbs.size();
    }

    /**
     * Searches the view tree depth first and returns the first ListView it finds, or null if there
     * is none. It finds the mode list inside the popup's content view, whose layout the test does
     * not know.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts occupied cells: any non-zero byte counts as one grain, whatever its value.
     */
    static int grains(PourView sand) {
        int count = 0;
        for (byte cell : sand.cells) {
            if (cell != 0) count++;
        }
        return count;
    }

    @Test
    public void gravityOrbsFollowTiltTouchAndStoredMode() {
        // The sensor is added before open, so it exists when the toy starts listening.
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        ToyActivity activity = open("gravity");
        GravityView gravity = toy();
        assertEquals(44, gravity.orbs.size());
        float before = meanY(gravity);
        // Phone tilted toward the user: the orbs fall down the screen.
        for (int i = 0; i < 40; i++) {
            // 9.8 on the device's y axis is one g toward the bottom edge. Forty one-frame steps
            // give the orbs about 640 ms to fall, and screen y grows downward.
            sense(accelerometer, 0f, 9.8f, 0f);
            frames(1);
        }
        assertTrue(meanY(gravity) > before + 20f);

        // The mode list: picking Orbit sets and stores it.
        activity.actionRow.getChildAt(0).performClick();
        idle(100);
        // Position 3 is Orbit, the same index that setMode(3) and getMode() use.
        findList(shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 3);
        assertEquals(3, gravity.getMode());
        assertEquals(3, prefs().getInt("playground_gravity_mode", 0));
        assertEquals("Orbit · 44 orbs · tilt only · drag to throw", activity.statusText.getText().toString());

        // A tap bursts ten more orbs; Reset brings back 44.
        tap(gravity, gravity.width / 2f, gravity.height / 3f);
        // 44 + 10 = 54, and the new count is stored at once.
        assertEquals(54, gravity.orbs.size());
        assertEquals(54, prefs().getInt("playground_gravity_orbs", 0));
        // Child 1 is Reset.
        activity.actionRow.getChildAt(1).performClick();
        assertEquals(44, gravity.orbs.size());
    }

    @Test
    public void sandPoursFallsPilesAndTwoFingersWipe() {
        open("sand");
        PourView sand = toy();
        touch(sand, MotionEvent.ACTION_DOWN, sand.width / 2f, sand.height / 4f);
        frames(20);
        touch(sand, MotionEvent.ACTION_UP, sand.width / 2f, sand.height / 4f);
        int poured = grains(sand);
        // Twenty frames of a held finger must pour more than one grain per frame.
        assertTrue(poured > 20);
        // Allows at least one frame per grid row, plus 40 more, for grains from the top to settle.
        frames(sand.gridRows + 40);
        // Nothing is lost, and the grains have come to rest on the bottom row.
        assertEquals(poured, grains(sand));
        int bottom = 0;
        for (int c = 0; c < sand.gridCols; c++) {
            // Cells are row-major, so the bottom row starts at (gridRows - 1) * gridCols. For
            // example, with 100 columns and 200 rows it starts at 19900.
            if (sand.cells[(sand.gridRows - 1) * sand.gridCols + c] != 0) bottom++;
        }
        assertTrue(bottom > 0);
        // Fewer grains on the bottom row than were poured shows that some are stacked above it.
        assertTrue(bottom < poured);

        // A second finger comes down beside the first.
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 40f;
        coords[1].x = 120f;
        long now = SystemClock.uptimeMillis();
        // touch() makes only one-pointer events, so this one is built by hand: POINTER_DOWN with
        // pointer index 1 shifted into the index bits, two pointers with ids 0 and 1, and both y
        // values left at 0.
        MotionEvent second = MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, new int[]{0, 1}, coords, 0, 1f, 1f, 0, 0, 0, 0);
        sand.dispatchTouchEvent(second);
        assertEquals(0, grains(sand));
    }

    @Test
    public void plasmaCloudFollowsTheFingerAndFliesWhenReleased() {
        ToyActivity activity = open("plasma");
        PlasmaView plasma = toy();
        float fingerX = plasma.width * 0.25f;
        float fingerY = plasma.height * 0.25f;
        touch(plasma, MotionEvent.ACTION_DOWN, fingerX, fingerY);
        frames(60);
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < plasma.x.length; i++) {
            sumX += plasma.x[i];
            sumY += plasma.y[i];
        }
        float near = 40f * plasma.density;
        // The tolerance scales with density; at density 2 the mean may be up to 80 px from the
        // finger.
        assertTrue(Math.abs(sumX / plasma.x.length - fingerX) < near);
        assertTrue(Math.abs(sumY / plasma.y.length - fingerY) < near);
        assertEquals("Pulling the cloud · lift to fire", activity.statusText.getText().toString());

        // A flick to the right fires the whole cloud to the right.
        for (int i = 1; i <= 4; i++) {
            idle(16);
            touch(plasma, MotionEvent.ACTION_MOVE, fingerX + i * 30f * plasma.density, fingerY);
        }
        // Lifts at 120 dp, which is 4 × 30, so the last step continues the same line.
        touch(plasma, MotionEvent.ACTION_UP, fingerX + 120f * plasma.density, fingerY);
        for (float velocity : plasma.velocityX) {
            assertTrue(velocity > 0f);
        }
        assertEquals("1 shot fired · drag to pull again", activity.statusText.getText().toString());
    }
}
