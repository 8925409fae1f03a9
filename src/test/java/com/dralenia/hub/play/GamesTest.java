/*
 * The two games and their rules: the rhythm game (playback, taps in order, a wrong tap ends
 * the round, the best is a completed round) and the reaction test (scored in ms, too early, best
 * kept).
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import unnamed.PatternGameView;
import unnamed.ReactionView;

public class GamesTest extends ToyTestBase {

    static void press(PatternGameView game, int pad) {
        game.layoutPads();
        touch(game, MotionEvent.ACTION_DOWN, game.padRects[pad].centerX(), game.padRects[pad].centerY());
    }

    static void waitForGreen(ReactionView reaction) {
        while (reaction.state != 2) {
            idle(5);
        }
    }

    @Test
    public void rhythmPlaysThePatternChecksTapsAndStoresCompletedRounds() {
        ToyActivity activity = open("rhythm");
        PatternGameView game = toy();
        assertEquals("Touch to start", activity.statusText.getText().toString());
        press(game, 0);
        assertTrue(game.showingPattern);
        idle(500);
        // The one pad of round 1 lights, then input begins.
        assertEquals((int) game.sequence.get(0), game.litPad);
        idle(500);
        assertTrue(game.awaitingInput);
        assertEquals("Your turn — 0 of 1", activity.statusText.getText().toString());

        int first = game.sequence.get(0);
        press(game, first);
        assertEquals(2, game.round);
        // Round 1 was completed; round 2 has not been played yet.
        assertEquals(1, prefs().getInt("playground_rhythm_best", 0));
        idle(700);
        assertTrue(game.showingPattern);
        idle(500 + 2 * 490 + 50);
        assertTrue(game.awaitingInput);

        press(game, (first + 1) % 4);
        assertFalse(game.awaitingInput);
        assertEquals(0, game.round);
        assertTrue(game.sequence.isEmpty());
        assertEquals(1, prefs().getInt("playground_rhythm_best", 0));
        assertEquals("Best round 1 — touch to start", activity.statusText.getText().toString());
    }

    @Test
    public void reactionScoresTapsAfterGreenAndRejectsEarlyOnes() {
        ToyActivity activity = open("reaction");
        ReactionView reaction = toy();
        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("Wait for green…", activity.statusText.getText().toString());
        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals("Too early — touch to retry", activity.statusText.getText().toString());
        assertEquals(0L, prefs().getLong("playground_reaction_best_ms", 0L));

        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        waitForGreen(reaction);
        assertEquals("Touch now", activity.statusText.getText().toString());
        idle(180);
        long expected = SystemClock.uptimeMillis() - reaction.targetTime;
        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(expected, reaction.lastMs);
        assertEquals(expected, prefs().getLong("playground_reaction_best_ms", 0L));
        assertEquals(expected, prefs().getLong("playground_reaction_last_ms", 0L));

        // A slower run is stored as the last one but leaves the best alone.
        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        waitForGreen(reaction);
        idle(400);
        touch(reaction, MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(reaction.lastMs > expected);
        assertEquals(expected, prefs().getLong("playground_reaction_best_ms", 0L));
        assertEquals(reaction.lastMs, prefs().getLong("playground_reaction_last_ms", 0L));
    }
}
