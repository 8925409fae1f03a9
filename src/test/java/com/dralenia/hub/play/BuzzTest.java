/*
 * The buzz toy and its rule: cells toggled on the board play as vibration steps at the tempo,
 * Play/Stop toggles, and a cleared board plays nothing.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

import unnamed.BoardView;

public class BuzzTest extends ToyTestBase {

    /** Taps the cell at row, step, by the board's own geometry. */
    static void tapCell(BoardView board, int row, int step) {
        float d = board.density;
        float cellW = (board.getWidth() - 32f * d - 42f * d) / 8f;
        float cellH = Math.min(cellW * 1.6f, (board.getHeight() - 40f * d - 16f * d - 18f * d) / 4f);
        tap(board, 16f * d + step * (cellW + 6f * d) + cellW / 2f, 16f * d + row * (cellH + 6f * d) + cellH / 2f);
    }

    static ShadowVibrator vibrator() {
        return shadowOf(app().getSystemService(Vibrator.class));
    }

    @Before
    public void amplitudes() {
        // A vibrator that plays each step's levels, so its record holds the step's segments.
        vibrator().setHasAmplitudeControl(true);
    }

    @Test
    public void toggledCellsPlayAsVibrationStepsAtTheTempo() {
        prefs().edit().putInt("playground_buzz_bpm", 120).apply();
        ToyActivity activity = open("buzz");
        BoardView board = toy();
        tapCell(board, 0, 0);
        tapCell(board, 2, 1);
        assertTrue(board.cells[0][0]);
        assertTrue(board.cells[2][1]);
        assertEquals(-1, prefs().getInt("playground_buzz_preset", 0));

        activity.playButton.performClick();
        assertEquals("Stop", activity.playButton.getText().toString());
        frames(1);
        // Step 1: row 0 is 60 ms on at the start of the 100 ms step.
        assertArrayEquals(new long[]{60, 40}, vibrator().getPattern());
        // 120 beats/min ticks every 250 ms; step 2 is row 2, 30 ms from 50 ms in.
        idle(250);
        assertArrayEquals(new long[]{50, 30, 20}, vibrator().getPattern());
        assertEquals(2, board.step);

        activity.playButton.performClick();
        assertFalse(board.playing);
        assertEquals("Play", activity.playButton.getText().toString());
        long[] last = vibrator().getPattern();
        idle(1000);
        assertSame(last, vibrator().getPattern());

        // The board is stored with each toggle.
        controller.pause().stop().destroy();
        open("buzz");
        assertTrue(((BoardView) toy()).cells[2][1]);
    }

    @Test
    public void aClearedBoardIsStoredEmptyAndPlaysNothing() {
        ToyActivity activity = open("buzz");
        BoardView board = toy();
        tapCell(board, 0, 0);
        tapCell(board, 1, 3);
        Button clear = (Button) activity.actionRow.getChildAt(1);
        activity.playButton.performClick();
        idle(1500);
        clear.performClick();
        assertFalse(board.playing);
        assertEquals("Play", activity.playButton.getText().toString());
        for (boolean[] row : board.cells) {
            for (boolean cell : row) {
                assertFalse(cell);
            }
        }
        idle(100);
        long[] afterClear = vibrator().getPattern();
        activity.playButton.performClick();
        idle(3000);
        // The steps cached while the cells were on are gone with them.
        assertSame(afterClear, vibrator().getPattern());
        assertSame(BoardView.NO_TIMINGS, board.stepTimings[0]);

        // The toggles stored the cells; Clear stored the empty board over them.
        controller.pause().stop().destroy();
        open("buzz");
        BoardView reopened = toy();
        assertFalse(reopened.cells[0][0]);
        assertFalse(reopened.cells[1][3]);
    }
}
