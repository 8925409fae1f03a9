/*
 * A grid toy that stores one byte per cell, where zero means empty and 1 to 5 pick a palette
 * colour, and draws the filled cells as round dots. onSizeChanged sizes the grid and allocates the
 * cells. onTouchEvent records the finger in touching, touchX and touchY, or wipes the grid while a
 * second finger is down. start, stop, destroy and the window attach callbacks decide whether
 * frameCallback is posted to the Choreographer, and frameScheduled keeps it from being posted
 * twice.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.dralenia.hub.play.ToyActivity;

import java.util.Random;

public final class PourView extends View implements GameLifecycle {

    /**
     * Colours for cell values 1 to 5 in order; onDraw uses palette[value - 1].
     */
    public static final int[] palette = {
            -1521270, -2511262, -3697594, -1058392, -4816330
    };

    public int width, height;
    /**
     * One byte per cell in row-major order, so index = row * gridCols + col. It stays empty until
     * the first onSizeChanged, and onDraw skips drawing while it is empty.
     */
    public byte[] cells = new byte[0];
    public int gridCols, gridRows;
    public float cellSize;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    /**
     * Scratch buffers reused on every draw, one per colour, holding x,y pairs. At 4096 floats
     * each, a colour can show at most 2048 dots per frame.
     */
    public final float[][] points = new float[5][4096];
    public final int[] pointCounts = new int[5];

    public PourView(ToyActivity activity) {
        super(activity);
        density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        setBackgroundColor(Color.rgb(10, 12, 22));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(-6642492);
        textPaint.setTextSize(12f * scaledDensity);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xFF0A0C16);
        frameCallback = new FrameTicker(this, (byte) 2);
    }

    public final float density;
    public long lastTouchTime;
    public float touchX, touchY;
    public boolean touching;
    public PourListener listener;

    public long startTime;
    public boolean running;
    public boolean frameScheduled;

    public final FrameTicker frameCallback;

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
        float fw = w;
        float fh = h;
        // Cell size between 8dp and 11dp, then shrunk so whole cells fill the view
        gridCols = Math.max(8, (int) (fw / (cellSize = Math.max(8f * density, Math.min(11f * density, fw / 44f)))));
        gridRows = Math.max(8, (int) (fh / cellSize));
        // Example: at 1080x2000 px and density 3, 8dp is 24 and 11dp is 33, and 1080/44 is 24.5,
        // so the first size is 24.5. That gives 44 columns and 81 rows, and the final size is
        // min(24.545, 24.69) = 24.545, so only whole cells fit. The minimum of 8 columns and rows
        // can push cells below 8dp on a tiny view.
        cellSize = Math.min(fw / gridCols, fh / gridRows);
        cells = new byte[gridCols * gridRows];
    }

    public final void scheduleFrame() {
        // The flag keeps the same callback from being posted twice while one is pending. stop and
        // onDetachedFromWindow clear it when they remove the callback.
        if (frameScheduled) return;
        frameScheduled = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells.length == 0) return;

        canvas.drawRect(0, 0, width, height, bgPaint);

        // Collect the centre of every filled cell into the point list of its colour
        for (int c = 0; c < 5; c++) pointCounts[c] = 0;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == 0) continue;
            int c = cells[i] - 1;
            // Once a colour's buffer is full, further cells of that colour are left undrawn for
            // this frame.
            if (pointCounts[c] >= points[c].length / 2) continue;
            int idx = pointCounts[c] * 2;
            float cx = (i % gridCols) * cellSize + cellSize / 2f;
            float cy = (i / gridCols) * cellSize + cellSize / 2f;
            points[c][idx] = cx;
            points[c][idx + 1] = cy;
            pointCounts[c]++;
        }

        // Round-capped dots half a pixel wider than the cell spacing overlap their neighbours, so
        // filled areas look solid.
        float dotWidth = cellSize + 0.5f;
        fillPaint.setStrokeWidth(dotWidth);
        for (int c = 0; c < 5; c++) {
            if (pointCounts[c] == 0) continue;
            fillPaint.setColor(palette[c]);
            canvas.drawPoints(points[c], 0, pointCounts[c] * 2, fillPaint);
        }

        canvas.drawText("drag to pour · two fingers to clear",
                14f * density, height - 14f * density, textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                touchY = event.getY();
                lastTouchTime = 0;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger touching down wipes every cell, pulses haptics and redraws.
                for (int i = 0; i < cells.length; i++) cells[i] = 0;
                Haptics.vibrate(getContext(), 12, 70);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // While two or more fingers stay down, every move event clears the grid again.
                // Pouring only resumes once a single pointer remains.
                if (event.getPointerCount() > 1) {
                    for (int i = 0; i < cells.length; i++) cells[i] = 0;
                    Haptics.vibrate(getContext(), 12, 70);
                    invalidate();
                } else {
                    touching = true;
                    touchX = event.getX();
                    touchY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the flag is cleared; touchX and touchY keep the last position.
                touching = false;
                return true;
        }
        // Other actions, such as a secondary pointer lifting, fall through to View's default
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        return true;
    }

    public void setListener(PourListener listener) {
        this.listener = listener;
        // A non-null listener must be an ActivityHolder, because it is cast to reach its
        // activity's status text.
        if (listener != null) {
            ((ActivityHolder) listener).activity.setStatusText("drag to pour · two fingers to clear");
        }
    }

    @Override
    public final void start() {
        running = true;
        // startTime is also reset to 0 in stop.
        startTime = 0L;
        scheduleFrame();
        invalidate();
        if (listener != null) {
            ((ActivityHolder) listener).activity.setStatusText("drag to pour · two fingers to clear");
        }
    }

    @Override
    public final void stop() {
        running = false;
        // The pending callback is removed only when one is posted, and the flag is cleared first
        // so a later scheduleFrame can post again.
        if (frameScheduled) {
            frameScheduled = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        startTime = 0L;
    }

    @Override
    public final void destroy() {
        stop();
        listener = null;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks are removed on detach, so reattaching while still running posts them again.
        if (running) scheduleFrame();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detaching removes the pending callback but leaves running set, and onAttachedToWindow
        // uses that flag to resume.
        if (frameScheduled) {
            frameScheduled = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
        super.onDetachedFromWindow();
    }
}
