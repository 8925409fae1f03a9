/*
 * The buzz toy: a board of 4 rows by 8 steps. A tap toggles a cell; while playing, TargetTask
 * kind 5 plays one step per tick as a vibration waveform built from the active rows of that step,
 * at the stored tempo. Each row is a different pulse inside the step (its start, length and
 * strength). The board and its preset code are stored through Prefs.saveBoard whenever they change,
 * and read back when the view is built. BoardClickListener runs the Play/Stop and Clear buttons.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

public final class BoardView extends View implements GameLifecycle {
    /**
     * Cached in stepTimings for a step that has nothing to play.
     */
    public static final long[] NO_TIMINGS = new long[0];

    /**
     * Per row: where its pulse starts inside the 100 ms step and how long it lasts, in ms, and
     * its vibration strength (1 to 255). Row 0 is a long strong thump, row 3 a faint hum.
     */
    public final int[] starts = {0, 0, 50, 20};
    public final int[] lengths = {60, 25, 30, 80};
    public final int[] intensities = {255, 180, 120, 60};
    /**
     * cells[row][step]; also what Prefs.saveBoard stores.
     */
    public final boolean[][] cells = new boolean[4][8];
    /**
     * Per-step waveform cache that TargetTask fills; a null entry is rebuilt on its next
     * tick, so every change to a step's cells clears that step's entries.
     */
    public final long[][] stepTimings = new long[8][];
    public final int[][] stepAmplitudes = new int[8][];
    /**
     * Scratch for TargetTask: the strongest level of each 5 ms slot of a step.
     */
    public final int[] levels = new int[20];
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TargetTask tickRunnable = new TargetTask(this, (byte) 5);
    public final ToyActivity activity;
    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint stepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();
    public final int[] rowColors = new int[4];
    public final int offColor;
    public final int backgroundColor;
    public final float density;

    public boolean playing;
    /**
     * The step the next tick plays, 0 to 7.
     */
    public int step;
    /**
     * Beats per minute; a tick lasts 30000 / tempo ms, so two steps make a beat.
     */
    public int tempo;
    /**
     * Preset code stored with the board: -1 once the cells have been changed by hand.
     */
    public int selected;

    public BoardView(ToyActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setContentDescription("Vibration board. Tap cells to build a pattern, then play it.");
        density = getResources().getDisplayMetrics().density;
        backgroundColor = activity.getColor(R.color.uf_bg);
        offColor = activity.getColor(R.color.uf_panel_high);
        rowColors[0] = activity.getColor(R.color.uf_lava);
        rowColors[1] = activity.getColor(R.color.uf_gold);
        rowColors[2] = activity.getColor(R.color.uf_green);
        rowColors[3] = activity.getColor(R.color.uf_cyan);
        stepPaint.setColor(activity.getColor(R.color.uf_accent));
        stepPaint.setStyle(Paint.Style.STROKE);
        stepPaint.setStrokeWidth(2f * density);
        textPaint.setColor(activity.getColor(R.color.uf_dim));
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11f * getResources().getDisplayMetrics().scaledDensity);
        tempo = Prefs.of(activity).getInt("playground_buzz_bpm", 100);
        selected = Prefs.of(activity).getInt("playground_buzz_preset", 0);
        // Stored as 32 characters, row by row, '1' for a cell that is on.
        String stored = Prefs.of(activity).getString("playground_buzz_board", "");
        for (int i = 0; i < 32 && i < stored.length(); i++) {
            cells[i / 8][i % 8] = stored.charAt(i) == '1';
        }
    }

    /**
     * Stops playback and rewinds to the first step.
     */
    public void cancelRun() {
        playing = false;
        handler.removeCallbacks(tickRunnable);
        step = 0;
        refresh();
        invalidate();
    }

    /**
     * Shows whether the board plays, its tempo and how many cells are on.
     */
    public void refresh() {
        int on = 0;
        for (boolean[] row : cells) {
            for (boolean cell : row) {
                if (cell) on++;
            }
        }
        activity.setStatusText((playing ? "Playing" : "Stopped") + " · " + tempo + " beats/min · " + on + " of 32 cells on");
    }

    @Override
    public void start() {
        refresh();
    }

    @Override
    public void stop() {
        cancelRun();
    }

    @Override
    public void destroy() {
        playing = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        float pad = 16f * density;
        float gap = 6f * density;
        // Room for the hint line under the board.
        float bottom = getHeight() - 40f * density;
        float cellW = (getWidth() - 2 * pad - 7 * gap) / 8f;
        float cellH = Math.min(cellW * 1.6f, (bottom - pad - 3 * gap) / 4f);
        if (cellW <= 0 || cellH <= 0) return;
        float radius = 8f * density;
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 8; c++) {
                float left = pad + c * (cellW + gap);
                float top = pad + r * (cellH + gap);
                cellRect.set(left, top, left + cellW, top + cellH);
                cellPaint.setColor(cells[r][c] ? rowColors[r] : offColor);
                canvas.drawRoundRect(cellRect, radius, radius, cellPaint);
            }
        }
        // While playing, the step the last tick played is outlined; step already points past it.
        if (playing) {
            int shown = (step + 7) % 8;
            float left = pad + shown * (cellW + gap);
            cellRect.set(left - gap / 2, pad - gap / 2, left + cellW + gap / 2, pad + 4 * cellH + 3.5f * gap);
            canvas.drawRoundRect(cellRect, radius, radius, stepPaint);
        }
        canvas.drawText("tap cells · each column is one step", getWidth() / 2f, getHeight() - 16f * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);
        performClick();
        float pad = 16f * density;
        float gap = 6f * density;
        float bottom = getHeight() - 40f * density;
        float cellW = (getWidth() - 2 * pad - 7 * gap) / 8f;
        float cellH = Math.min(cellW * 1.6f, (bottom - pad - 3 * gap) / 4f);
        int c = (int) Math.floor((event.getX() - pad) / (cellW + gap));
        int r = (int) Math.floor((event.getY() - pad) / (cellH + gap));
        if (cellW <= 0 || cellH <= 0 || c < 0 || c > 7 || r < 0 || r > 3) return true;
        cells[r][c] = !cells[r][c];
        stepTimings[c] = null;
        stepAmplitudes[c] = null;
        selected = -1;
        Prefs.saveBoard(getContext(), cells, selected);
        Haptics.vibrate(getContext(), 12, cells[r][c] ? intensities[r] : 40);
        refresh();
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
