/*
 * Renders one of three fixed grid levels, a HUD with the run timer and the per-level best time,
 * the goal, the start marker and the ball. It also feeds accelerometer readings into smoothed tilt
 * values. Lifecycle calls drive it: start registers the sensor and requests a Choreographer frame,
 * while stop and detach cancel the frame and unregister the sensor. onSizeChanged lays out the
 * board and either resets the run or applies state staged by restoreState. The run timer is split
 * between accumulatedElapsed and a live segment measured from runStartedAt, which elapsedMillis
 * combines. Status text reaches the host activity through the listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.Locale;

/**
 * Tilt maze: the accelerometer rolls a ball through the grid toward the goal.
 */
public final class MazeView extends View implements SensorEventListener, GameLifecycle {
    /**
     * Bundle keys shared by saveState and restoreState; renaming one loses any state saved under
     * the old key.
     */
    private static final String KEY_LEVEL = "level";
    private static final String KEY_ELAPSED = "elapsed";
    private static final String KEY_WON = "won";
    private static final String KEY_BALL_X = "ballX";
    private static final String KEY_BALL_Y = "ballY";

    public final FrameDispatcher frameCallback;
    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint goalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint goalGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dimTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();
    public final int goalColor;
    public final int backgroundColor;
    public final float density;
    public final float scaledDensity;

    /**
     * Receives status text; it is null until setListener and is cleared again by destroy, so every
     * use checks it first.
     */
    public StatusListener listener;
    public TileMap maze;
    /**
     * Level index, kept in 0..2 because restoreState wraps it with floorMod; it also picks the
     * preferences key for the best time.
     */
    public int level;
    /**
     * True while a frame callback is posted, so scheduleFrame never posts it twice; stop clears it
     * when removing the callback.
     */
    public boolean frameScheduled;
    /**
     * Whether frames should resume on attach; restoreState turns it off for a finished run.
     */
    public boolean wantsRunning;
    public boolean sensorRegistered;
    /**
     * Set by restoreState so the next onSizeChanged applies savedElapsed and the saved ball
     * position instead of starting a fresh run.
     */
    public boolean needsRestore;
    public boolean won;
    public float cellSize;
    public float boardOffsetX;
    public float boardOffsetY;
    public float ballRadius;
    public float ballX;
    public float ballY;
    public float ballVelocityX;
    public float ballVelocityY;
    /**
     * Low-pass filtered accelerometer x and y readings, updated in onSensorChanged.
     */
    public float tiltX;
    public float tiltY;
    /**
     * elapsedRealtime at which the current timing segment began, or 0 when the timer is not
     * running.
     */
    public long runStartedAt;
    public long accumulatedElapsed;
    public long savedElapsed;
    public long bestMillis;
    public long frameTime;
    public long sensorStartTime;

    // Cached HUD labels. The HUD is redrawn every frame but these
    // strings only change when the timer ticks or the level changes.
    public long lastShownCentiseconds = -1;
    public String timeLabelText = "";
    @NonNull
    public String bestLabelText = "";
    public long lastBestLevel = -1;
    /**
     * Ball position staged by restoreState, in cells from the board's corner; -1 marks no saved
     * position, which makes onSizeChanged fall back to the start cell.
     */
    public float savedBallX = -1;
    public float savedBallY = -1;

    public MazeView(@NonNull ToyActivity activity) {
        super(activity, null);
        setFocusable(true);
        setContentDescription("Tilt maze. Tilt the phone to roll the ball to the green goal.");
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        scaledDensity = resources.getDisplayMetrics().scaledDensity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Reads the best time for level 0, since level still has its default here; restoreState
        // reloads it for the restored level.
        bestMillis = activity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getLong(bestKey(), 0L);
        backgroundColor = activity.getColor(R.color.uf_bg);
        goalColor = activity.getColor(R.color.uf_green);
        backgroundPaint.setColor(activity.getColor(R.color.uf_input));
        borderPaint.setColor(activity.getColor(R.color.uf_border));
        panelPaint.setColor(activity.getColor(R.color.uf_panel_high));
        ballPaint.setColor(goalColor);
        glowPaint.setColor(Color.argb(48, 53, 208, 127));
        goalPaint.setColor(goalColor);
        goalGlowPaint.setColor(activity.getColor(R.color.uf_cyan));
        timeTextPaint.setColor(activity.getColor(R.color.uf_text));
        timeTextPaint.setTypeface(Typeface.MONOSPACE);
        timeTextPaint.setTextSize(12f * scaledDensity);
        dimTextPaint.setColor(activity.getColor(R.color.uf_dim));
        dimTextPaint.setTypeface(Typeface.MONOSPACE);
        dimTextPaint.setTextSize(11f * scaledDensity);
        overlayPaint.setColor(Color.argb(220, 8, 10, 18));
        frameCallback = new FrameDispatcher(this, (byte) 3);
        // floorMod keeps the index inside the three-entry level table.
        maze = new TileMap(TileMap.LEVELS[Math.floorMod(level, 3)]);
        wantsRunning = true;
        // Does nothing yet because no listener is set; setListener repeats it.
        updateTitle();
    }

    /** Formats milliseconds as mm:ss.s. */
    public static String formatTime(long millis) {
        // Negative input clamps to zero. Example: 75300 ms gives 1 minute and 15300 % 60000 / 1000
        // = 15.3 s, so the result is 01:15.3; %04.1f pads the seconds to width 4, so 5.3 s shows
        // as 05.3.
        long clamped = Math.max(0L, millis);
        return String.format(Locale.US, "%02d:%04.1f", clamped / 60000L, clamped % 60000L / 1000.0F);
    }

    public String bestKey() {
        // Best times are stored per level, so this must be read after level is set, as
        // restoreState does.
        return "playground_maze_best_" + level;
    }

    @Override
    public void start() {
        // Registers only once; sensorRegistered guards against double registration when start is
        // called again.
        if (sensorManager != null && accelerometer != null && !sensorRegistered) {
            boolean registered = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorRegistered = registered;
            if (!registered) {
                StatusListener statusListener = listener;
                if (statusListener != null) {
                    // The listener is cast to ActivityHolder to reach the activity, so any
                    // listener set on this view must be one.
                    ToyActivity activity = ((ActivityHolder) statusListener).activity;
                    activity.setStatusText("Motion sensor unavailable on this phone.");
                    activity.toolbar.setSubtitle("Motion sensor unavailable on this phone.");
                }
            }
        }
        sensorStartTime = 0L;
        // Frames are still requested without a sensor, so the board keeps redrawing; scheduleFrame
        // skips the request until the view is attached.
        scheduleFrame();
        invalidate();
    }

    @Override
    public void stop() {
        // Removing the posted callback keeps a frame from arriving after stop.
        if (frameScheduled) {
            frameScheduled = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        // Returns early when the sensor was not registered, leaving the timer fields as they are.
        if (!sensorRegistered) {
            return;
        }
        sensorRegistered = false;
        // Banks the live segment, then zeroes runStartedAt so elapsedMillis stops advancing.
        // Example: a segment started at 10000 and stopped at 13500 adds 3500 ms.
        if (runStartedAt > 0L) {
            accumulatedElapsed += (SystemClock.elapsedRealtime() - runStartedAt);
            runStartedAt = 0L;
        }
        if (sensorManager != null) sensorManager.unregisterListener(this);
        sensorStartTime = 0L;
    }

    @Override
    public void destroy() {
        // Clearing the listener after stop keeps later updateTitle calls from reaching the
        // activity.
        stop();
        listener = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // scheduleFrame refuses while detached, so a start that came before attachment gets its
        // frame here.
        if (wantsRunning) scheduleFrame();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops before the superclass detach so no frame callback or sensor listener outlives the
        // window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with density 3 on a 1080 by 1920 view and a 10 by 15 grid: the HUD is 108 px,
        // the available area is 1032 by 1764, cellSize is min(103.2, 117.6) = 103.2, and
        // boardOffsetX is (1080 - 1032) / 2 = 24.
        float topHud = 36f * density;
        // Math.max keeps both sizes at least 1, so a tiny view still yields a positive cell size.
        float availableWidth = Math.max(1, w - 16f * density);
        float availableHeight = Math.max(1, h - topHud - 16f * density);
        cellSize = Math.min(availableWidth / maze.columns, availableHeight / maze.rows);
        boardOffsetX = (w - cellSize * maze.columns) / 2f;
        float centered = (h - topHud - cellSize * maze.rows) / 2f;
        // Vertical centering is capped at 28dp below the HUD. In the example above, centered is
        // (1920 - 108 - 1548) / 2 = 132, which is capped to 84, so boardOffsetY is 192.
        boardOffsetY = topHud + Math.min(Math.max(0f, centered), 28f * density);
        ballRadius = cellSize * 0.26f;
        // Any resize stops the ball.
        ballVelocityX = 0f;
        ballVelocityY = 0f;
        if (needsRestore) {
            // After a configuration change, restore the ball to the same spot on the board
            // rather than regenerating the maze and resetting the run.
            needsRestore = false;
            accumulatedElapsed = savedElapsed;
            runStartedAt = 0L;
            if (savedBallX >= 0 && savedBallY >= 0) {
                ballX = boardOffsetX + savedBallX * cellSize;
                ballY = boardOffsetY + savedBallY * cellSize;
            } else {
                placeBall();
            }
        } else {
            // A size change with no pending restore restarts the run: the timer and the win are
            // cleared and the ball goes back to the start cell.
            accumulatedElapsed = 0L;
            runStartedAt = 0L;
            won = false;
            placeBall();
        }
        // Forces the timer label to be re-formatted on the next draw.
        lastShownCentiseconds = -1;
        sensorStartTime = 0L;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until onSizeChanged has produced a positive cell size.
        if (cellSize <= 0 || maze == null) return;
        canvas.drawColor(backgroundColor);
        // The HUD baseline sits 14dp above the board but never closer than 23dp to the top.
        float textY = Math.max(23f * density, boardOffsetY - 14f * density);
        // Timer is redrawn every frame: only re-format it when the visible
        // tenths of a second change, rather than allocating a new String each frame.
        long centiseconds = elapsedMillis() / 100;
        // Example: 12345 ms gives 123, which formats 12300 as 00:12.3.
        if (centiseconds != lastShownCentiseconds) {
            lastShownCentiseconds = centiseconds;
            timeLabelText = "TIME " + formatTime(centiseconds * 100);
        }
        canvas.drawText(timeLabelText, 14f * density, textY, timeTextPaint);
        // Recomputed only on a level change; restoreState resets lastBestLevel to -1 so a reloaded
        // bestMillis is shown.
        if (lastBestLevel != level) {
            lastBestLevel = level;
            bestLabelText = bestMillis > 0 ? "BEST TIME " + formatTime(bestMillis) : "BEST --:--.-";
        }
        float bestWidth = dimTextPaint.measureText(bestLabelText);
        // Right-aligns the best label 14dp from the right edge by subtracting its measured width.
        canvas.drawText(bestLabelText, getWidth() - 14f * density - bestWidth, textY, dimTextPaint);
        canvas.drawLine(12f * density, textY + 7f * density, getWidth() - 12f * density, textY + 7f * density, panelPaint);
        for (int y = 0; y < maze.rows; y++) {
            for (int x = 0; x < maze.columns; x++) {
                float left = boardOffsetX + x * cellSize;
                float top = boardOffsetY + y * cellSize;
                // walls is indexed column first, then row.
                boolean wall = maze.walls[x][y];
                cellRect.set(left + 1, top + 1, left + cellSize - 1, top + cellSize - 1);
                if (wall) {
                    canvas.drawRoundRect(cellRect, cellSize * 0.16f, cellSize * 0.16f, borderPaint);
                    // Walls get a lighter strip over their top 30 percent.
                    cellRect.set(left + 2, top + 2, left + cellSize - 2, top + cellSize * 0.30f);
                    canvas.drawRoundRect(cellRect, cellSize * 0.12f, cellSize * 0.12f, panelPaint);
                } else {
                    float inset = cellSize * 0.06f;
                    cellRect.set(left + inset, top + inset, left + cellSize - inset, top + cellSize - inset);
                    canvas.drawRoundRect(cellRect, cellSize * 0.12f, cellSize * 0.12f, backgroundPaint);
                }
            }
        }
        float goalX = boardOffsetX + (maze.goalX + 0.5f) * cellSize;
        float goalY = boardOffsetY + (maze.goalY + 0.5f) * cellSize;
        // Maps the sine to 0..1, so the halo alpha runs from 35 to 80 and its radius from 0.34 to
        // 0.42 cells; it only changes as frames are redrawn.
        float pulse = (float) ((Math.sin(SystemClock.uptimeMillis() / 380f) + 1f) * 0.5f);
        goalPaint.setAlpha((int) (35 + 45 * pulse));
        canvas.drawCircle(goalX, goalY, cellSize * (0.34f + 0.08f * pulse), goalPaint);
        goalPaint.setAlpha(255);
        canvas.drawCircle(goalX, goalY, cellSize * 0.20f, goalPaint);
        // The hole uses the background colour, and the colour is then put back because goalPaint
        // is reused every frame.
        goalPaint.setColor(backgroundColor);
        canvas.drawCircle(goalX, goalY, cellSize * 0.10f, goalPaint);
        goalPaint.setColor(goalColor);

        float startX = boardOffsetX + (maze.startX + 0.5f) * cellSize;
        float startY = boardOffsetY + (maze.startY + 0.5f) * cellSize;
        goalGlowPaint.setAlpha(120);
        canvas.drawCircle(startX, startY, cellSize * 0.20f, goalGlowPaint);
        goalGlowPaint.setAlpha(255);
        canvas.drawCircle(startX, startY, cellSize * 0.09f, goalGlowPaint);

        glowPaint.setAlpha(42);
        canvas.drawCircle(ballX, ballY, ballRadius * 2.3f, glowPaint);
        glowPaint.setAlpha(90);
        canvas.drawCircle(ballX, ballY, ballRadius * 1.55f, glowPaint);
        canvas.drawCircle(ballX, ballY, ballRadius, ballPaint);
        // The highlight is drawn in white, then the colour and alpha are restored so the next
        // frame's ball is not white.
        ballPaint.setColor(Color.WHITE);
        ballPaint.setAlpha(210);
        canvas.drawCircle(ballX - ballRadius * 0.30f, ballY - ballRadius * 0.34f, ballRadius * 0.30f, ballPaint);
        ballPaint.setColor(goalColor);
        ballPaint.setAlpha(255);

        float mazeBottom = boardOffsetY + cellSize * maze.rows;
        // The footer label is drawn only when at least 54dp remain below the board.
        if (getHeight() - mazeBottom >= 54f * density) {
            dimTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("MOTION SENSOR", getWidth() / 2f, getHeight() - 24f * density, dimTextPaint);
            dimTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        if (won) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
            timeTextPaint.setTextAlign(Paint.Align.CENTER);
            timeTextPaint.setTextSize(26f * scaledDensity);
            canvas.drawText("CLEARED", getWidth() / 2f, getHeight() / 2f - 8f * density, timeTextPaint);
            timeTextPaint.setTextSize(15f * scaledDensity);
            canvas.drawText(formatTime(elapsedMillis()), getWidth() / 2f, getHeight() / 2f + 24f * density, timeTextPaint);
            dimTextPaint.setTextAlign(Paint.Align.CENTER);
            dimTextPaint.setTextSize(12f * scaledDensity);
            canvas.drawText("tap New maze for another", getWidth() / 2f, getHeight() / 2f + 52f * density, dimTextPaint);
            // Restores the constructor's text sizes and left alignment, since the same paints draw
            // the HUD on the next frame.
            timeTextPaint.setTextAlign(Paint.Align.LEFT);
            timeTextPaint.setTextSize(12f * scaledDensity);
            dimTextPaint.setTextAlign(Paint.Align.LEFT);
            dimTextPaint.setTextSize(11f * scaledDensity);
        }
    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent event) {
        // Ignores events from other sensor types.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        // Exponential smoothing: each reading moves the tilt 18 percent toward it. Example: tiltX
        // 0 with two readings of 5 becomes 0.9, then 1.638. The z axis is not used.
        tiltX += (event.values[0] - tiltX) * 0.18f;
        tiltY += (event.values[1] - tiltY) * 0.18f;
    }

    @Override
    public void onAccuracyChanged(@NonNull Sensor sensor, int accuracy) {
    }

    @Override
    public void saveState(@NonNull Bundle outState) {
        outState.putInt(KEY_LEVEL, level);
        // Saves elapsedMillis, which includes the live segment, so time from a running timer is
        // not lost.
        outState.putLong(KEY_ELAPSED, elapsedMillis());
        outState.putBoolean(KEY_WON, won);
        // In cells, so the ball lands on the same spot of a board laid out at another size.
        outState.putFloat(KEY_BALL_X, (ballX - boardOffsetX) / cellSize);
        outState.putFloat(KEY_BALL_Y, (ballY - boardOffsetY) / cellSize);
    }

    @Override
    public void restoreState(@NonNull Bundle savedInstanceState) {
        // floorMod wraps any saved level into 0..2; for example, -1 becomes 2.
        level = Math.floorMod(savedInstanceState.getInt(KEY_LEVEL, 0), 3);
        maze = new TileMap(TileMap.LEVELS[Math.floorMod(level, 3)]);
        // Reloads the best time only after level is set, since bestKey depends on it.
        bestMillis = Prefs.of(getContext()).getLong(bestKey(), 0L);
        savedElapsed = savedInstanceState.getLong(KEY_ELAPSED, 0L);
        won = savedInstanceState.getBoolean(KEY_WON, false);
        savedBallX = savedInstanceState.getFloat(KEY_BALL_X, -1f);
        savedBallY = savedInstanceState.getFloat(KEY_BALL_Y, -1f);
        // A finished run is not resumed.
        wantsRunning = !won;
        runStartedAt = 0L;
        sensorStartTime = 0L;
        // Layout-dependent values cannot be applied yet; onSizeChanged consumes this flag.
        needsRestore = true;
        lastBestLevel = -1;
        lastShownCentiseconds = -1;
        updateTitle();
    }

    public void scheduleFrame() {
        if (frameScheduled || !isAttachedToWindow()) return;
        frameScheduled = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public void placeBall() {
        // Needs a laid-out board; before that the ball position is left alone.
        if (cellSize <= 0) return;
        // Centers the ball in the start cell. Example: startX 2 with cellSize 100 gives
        // boardOffsetX + 250.
        ballX = boardOffsetX + (maze.startX + 0.5f) * cellSize;
        ballY = boardOffsetY + (maze.startY + 0.5f) * cellSize;
    }

    public long elapsedMillis() {
        // Example: 4000 ms banked plus a segment started 1500 ms ago gives 5500; with runStartedAt
        // 0, only the banked 4000 counts.
        return accumulatedElapsed + (runStartedAt == 0L ? 0L : SystemClock.elapsedRealtime() - runStartedAt);
    }

    public void updateTitle() {
        StatusListener statusListener = listener;
        if (statusListener == null) return;
        String text;
        if (won) {
            text = "Cleared in " + formatTime(elapsedMillis()) + " · best " + formatTime(bestMillis);
        } else {
            // Example: level 0 with no best time gives Maze 1 of 3 · best --:--.- · tilt to roll,
            // with the subtitle Maze 1.
            text = "Maze " + (level + 1) + " of 3 · best " + (bestMillis > 0 ? formatTime(bestMillis) : "--:--.-") + " · tilt to roll";
        }
        ToyActivity activity = ((ActivityHolder) statusListener).activity;
        activity.setStatusText(text);
        // The toolbar subtitle only shows the part before the first separator.
        Toolbar toolbar = activity.toolbar;
        int separator = text.indexOf(" · ");
        toolbar.setSubtitle(separator > 0 ? text.substring(0, separator) : text);
    }

    public void setListener(@Nullable StatusListener listener) {
        // Pushes the current title at once so a newly set listener is up to date.
        this.listener = listener;
        updateTitle();
    }
}
