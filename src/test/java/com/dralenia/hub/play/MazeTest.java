/*
 * The maze toy and its rules: the tilt maze rolls the ball through the walls, wins only at the
 * goal, keeps the best time per level and steps to the next level.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.os.Bundle;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.MazeView;

/**
 * ToyTestBase supplies open, toy, sense, frames, idle, prefs and the controller that these tests
 * reuse.
 */
public class MazeTest extends ToyTestBase {

    static void ballAtGoal(MazeView maze, long elapsed) {
        // The ball goes to the centre of the goal cell: offset + (cell + 0.5) × cellSize.
        maze.ballX = maze.boardOffsetX + (maze.maze.goalX + 0.5f) * maze.cellSize;
        maze.ballY = maze.boardOffsetY + (maze.maze.goalY + 0.5f) * maze.cellSize;
        // Presetting the elapsed time makes the win time known in advance. For example, 5000 ms
        // shows as "00:05.0".
        maze.accumulatedElapsed = elapsed;
    }

    @Test
    public void tiltRollsTheBallAgainstTheWallsAndNewMazeStepsLevel() {
        // The sensor is added before open, so the toy can find it when it starts listening.
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        ToyActivity activity = open("maze");
        MazeView maze = toy();
        float startX = maze.ballX;
        // Level 1 opens to the right of the start, up to the wall in column 6.
        for (int i = 0; i < 90; i++) {
            // An x of -6 rolls the ball to the right. 90 steps of one frame each give it time to
            // reach the wall.
            sense(accelerometer, -6f, 0f, 8f);
            frames(1);
        }
        assertTrue(maze.ballX > startX + maze.cellSize);
        // The ball's edge may not pass the wall line at column 6. Its centre therefore stays at
        // most one radius short, with 0.5 px allowed for rounding.
        assertTrue(maze.ballX <= maze.boardOffsetX + 6 * maze.cellSize - maze.ballRadius + 0.5f);
        // Moving the ball starts the run timer.
        assertTrue(maze.runStartedAt > 0);
        assertFalse(maze.won);
        assertEquals("Maze 1 of 3", activity.toolbar.getSubtitle().toString());

        ((Button) activity.actionRow.getChildAt(0)).performClick();
        // New maze moves from level 0 to 1, puts the ball back at the start cell centre and clears
        // the elapsed time.
        assertEquals(1, maze.level);
        assertEquals(maze.boardOffsetX + (maze.maze.startX + 0.5f) * maze.cellSize, maze.ballX, 0.01f);
        assertEquals(0L, maze.elapsedMillis());
        assertEquals("Maze 2 of 3", activity.toolbar.getSubtitle().toString());
    }

    @Test
    public void onlyTheGoalWinsAndTheBestTimeIsKept() {
        prefs().edit().putLong("playground_maze_best_0", 3000L).apply();
        ToyActivity activity = open("maze");
        MazeView maze = toy();
        // Resting on the start cell is no win.
        frames(10);
        assertFalse(maze.won);

        ballAtGoal(maze, 5000L);
        frames(3);
        assertTrue(maze.won);
        // The stored best of 3000 ms is kept, because the 5000 ms win is slower.
        assertEquals(3000L, prefs().getLong("playground_maze_best_0", 0L));
        assertTrue(activity.statusText.getText().toString().startsWith("Cleared in 00:05.0"));

        Button newMaze = (Button) activity.actionRow.getChildAt(0);
        for (int i = 0; i < 3; i++) {
            // With 3 levels, three clicks go from 1 to 2 to 0 and wrap back to the first maze.
            newMaze.performClick();
        }
        assertEquals(0, maze.level);
        assertFalse(maze.won);
        frames(2);
        ballAtGoal(maze, 2000L);
        frames(3);
        assertTrue(maze.won);
        // At 2000 ms the win beats 3000, so it replaces the level 0 best. The key for level 1
        // stays unset.
        assertEquals(2000L, prefs().getLong("playground_maze_best_0", 0L));
        assertEquals(0L, prefs().getLong("playground_maze_best_1", 0L));
    }

    @Test
    public void aTurnKeepsTheBallOnTheSameSpotOfTheBoard() {
        open("maze");
        MazeView maze = toy();
        // 0.8 of a column across the start cell, so the check can see the ball's exact place
        // within the cell survive the turn.
        float column = maze.maze.startX + 0.8f;
        maze.ballX = maze.boardOffsetX + column * maze.cellSize;

        // The phone turns: the activity is made again from its saved state, on a wider screen.
        Bundle state = new Bundle();
        // The state is saved before the old activity is destroyed, so the new one can be built
        // from it.
        controller.saveInstanceState(state).pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+land");
        controller = Robolectric.buildActivity(ToyActivity.class, controller.getIntent()).setup(state);
        // Idling lets the new view lay out, so its cell size and offsets exist before the ball is
        // checked.
        idle(16);
        MazeView turned = toy();
        assertTrue(turned != maze);
        // X is kept in board columns rather than pixels. On the wider screen it is rebuilt from
        // the new offset and cell size.
        assertEquals(turned.boardOffsetX + column * turned.cellSize, turned.ballX, 0.01f);
        assertEquals(turned.boardOffsetY + (turned.maze.startY + 0.5f) * turned.cellSize, turned.ballY, 0.01f);
    }
}
