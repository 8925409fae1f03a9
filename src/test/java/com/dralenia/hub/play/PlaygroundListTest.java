/*
 * The playground list of the main screen's tab 2.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenia.hub.MainActivity;
import com.dralenia.hub.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the playground list that MainActivity shows when started with tab 2.
 */
public class PlaygroundListTest extends ToyTestBase {
    /**
     * Kept so closeMain can close it after each test.
     */
    public ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        main.close();
    }

    /**
     * Measures and lays out again on every call, so rows show any data changed since the last
     * layout. findViewHolderForAdapterPosition returns null for positions without a bound holder.
     */
    static View row(RecyclerView list, int position) {
        // Tall enough for every row, so each has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsToysWithStatsAndStartsOnlySupportedOnes() {
        // 65400 ms is 65.4 s, shown as "fastest 01:05.4". The rhythm best of 4 is checked on row
        // 7.
        prefs().edit().putLong("playground_maze_best_1", 65400L).putInt("playground_rhythm_best", 4).apply();
        // Only the accelerometer is added, which gives the header's count of 1 and leaves the
        // field toy without its magnetic sensor.
        addSensor(Sensor.TYPE_ACCELEROMETER);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("tab", 2)).setup();
        idle(1000);
        RecyclerView list = main.get().findViewById(R.id.playground_list);
        // The header and the nine toys.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1 sensor detected on this phone.", text(row(list, 0), R.id.playground_header_title));

        // Row 0 is the header, so toy i of the list sits at row i + 1; rhythm is seventh, at row
        // 7.
        View maze = row(list, 1);
        assertEquals("Tilt Maze", text(maze, R.id.toy_name));
        assertEquals("motion sensor", text(maze, R.id.toy_sensor));
        assertEquals("fastest 01:05.4", text(maze, R.id.toy_stat));
        assertEquals("best round 4", text(row(list, 7), R.id.toy_stat));
        // No magnetometer: the why-not pill, and no stats line.
        View field = row(list, 2);
        assertEquals("No magnetic sensor", text(field, R.id.toy_sensor));
        assertEquals(View.GONE, field.findViewById(R.id.toy_stat).getVisibility());

        maze.performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ToyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("maze", started.getStringExtra("toy"));

        // An unsupported toy starts no activity; it shows a toast and vibrates instead.
        row(list, 2).performClick();
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        assertEquals("Field needs hardware this phone does not have.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());

        // Back from a toy, the stats lines show the new bests.
        prefs().edit().putInt("playground_rhythm_best", 6).apply();
        // A value changed while the screen was away appears only after the pause and resume.
        main.pause().resume();
        idle(100);
        assertEquals("best round 6", text(row(list, 7), R.id.toy_stat));
    }
}
