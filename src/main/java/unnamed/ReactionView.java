/*
 * Runs a tap-reaction test drawn on one rounded panel: a touch arms a task after a random delay,
 * and a later touch is scored in milliseconds from the target time, while a touch before it is
 * marked too early. A byte state field drives both onDraw and updateStatus, so every transition
 * sets state, then calls invalidate and updateStatus. Best and last times are read from hub_prefs
 * at construction, written back on each scored touch, and also carried through saveState and
 * restoreState. The host drives start, stop and destroy, and a listener, once set, receives the
 * status text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dralenia.hub.play.ToyActivity;

public final class ReactionView extends View implements GameLifecycle {
    /**
     * Held in the byte field state; all five values fit a byte, so these int constants assign to
     * it without a cast.
     */
    public static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_GO = 2;
    private static final int STATE_TOO_EARLY = 3;
    private static final int STATE_RESULT = 4;

    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public GameListener listener;

    public byte state = STATE_IDLE;
    /**
     * Uptime in milliseconds at which the armed delay ends; a score is measured from this instant,
     * not from when the task actually ran.
     */
    public long targetTime;
    public long delayMs;
    public int bestMs;
    public int lastMs;
    /**
     * Posted with delayMs when a round is armed, and removed on every path that ends or replaces
     * the wait.
     */
    public final TargetTask delayedTask = new TargetTask(this, (byte) 21);

    public ReactionView(@NonNull ToyActivity activity) {
        super(activity);
        setFocusable(true);
        // The stored values are longs narrowed to int; a missing key gives 0, which elsewhere
        // means no best yet.
        bestMs = (int) activity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getLong("playground_reaction_best_ms", 0L);
        lastMs = (int) activity.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getLong("playground_reaction_last_ms", 0L);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        // Has no effect here, since listener is still null; setListener repeats the call.
        updateStatus();
    }

    public void setListener(@Nullable GameListener listener) {
        this.listener = listener;
        updateStatus();
    }

    @Override
    public void start() {
        // A round already waiting is left as is; a result or too-early screen is cleared back to
        // IDLE.
        if (state != STATE_WAITING) {
            state = STATE_IDLE;
        }
        invalidate();
        updateStatus();
    }

    @Override
    public void stop() {
        removeCallbacks(delayedTask);
        // A waiting round has just lost its posted task, so it is reset to IDLE rather than left
        // showing Wait; other states are kept.
        if (state == STATE_WAITING) {
            state = STATE_IDLE;
            invalidate();
            updateStatus();
        }
    }

    @Override
    public void destroy() {
        removeCallbacks(delayedTask);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The 16 dp inset also serves as the corner radius in drawRoundRect.
        float inset = 16f * density;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);

        int bg;
        int fg;
        switch (state) {
            case STATE_WAITING:
                bg = 0xFF3A3120;
                fg = 0xFFFFB84D;
                break;
            case STATE_GO:
                bg = 0xFF30D158;
                fg = 0xFF06120A;
                break;
            case STATE_TOO_EARLY:
                bg = 0xFFFF453A;
                fg = 0xFFFFFFFF;
                break;
            case STATE_RESULT:
                bg = 0xFF1D2A22;
                fg = 0xFF9BE7B4;
                break;
            case STATE_IDLE:
            default:
                bg = 0xFF20242C;
                fg = 0xFFFFFFFF;
                break;
        }

        bgPaint.setColor(bg);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, inset, inset, bgPaint);

        String bigText;
        switch (state) {
            case STATE_WAITING:
                bigText = "Wait…";
                break;
            case STATE_GO:
                bigText = "NOW";
                break;
            case STATE_TOO_EARLY:
                bigText = "Too early";
                break;
            case STATE_RESULT:
                bigText = lastMs + " ms";
                break;
            case STATE_IDLE:
            default:
                bigText = "Reaction";
                break;
        }

        // Text size is 11% of the shorter side, capped at 72 dp; e.g. 1080x1920 px at density 3
        // gives min(118.8, 216) = 118.8 px.
        float bigSize = Math.min(Math.min(getWidth(), getHeight()) * 0.11f, 72f * density);
        bigTextPaint.setColor(fg);
        bigTextPaint.setTextSize(bigSize);
        bigTextPaint.setFakeBoldText(true);
        // Adding 0.35 of the text size to the centre line lowers the baseline so the glyphs sit
        // roughly centred vertically.
        canvas.drawText(bigText, getWidth() / 2f, getHeight() / 2f + bigTextPaint.getTextSize() * 0.35f, bigTextPaint);

        smallTextPaint.setColor(fg);
        smallTextPaint.setAlpha(190);
        smallTextPaint.setTextSize(13f * density);
        smallTextPaint.setFakeBoldText(false);

        String sub = "The panel turns green after a random delay";
        // Only the result screen replaces the hint, and the best time appears only once one exists
        // (bestMs > 0).
        if (state == STATE_RESULT) {
            sub = bestMs > 0
                ? ("Best " + bestMs + " ms · touch to go again")
                : "Touch to go again";
        }
        // Placed 1.35 text sizes below centre, so the gap scales with the main text.
        canvas.drawText(sub, getWidth() / 2f, getHeight() / 2f + bigSize * 1.35f, smallTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press drives the game; moves and releases go to the default handling.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // Calling the superclass directly fires click listeners and accessibility events without
        // going through the override below.
        super.performClick();

        // Touching before the delay ends cancels the pending task and ends the round; the next
        // touch arms a new one.
        if (state == STATE_WAITING) {
            removeCallbacks(delayedTask);
            state = STATE_TOO_EARLY;
            invalidate();
            updateStatus();
            return true;
        }
        if (state == STATE_GO) {
            // Clamped at 0 in case the touch is handled before targetTime; e.g. targetTime 5000
            // and a touch at 5230 give 230 ms.
            lastMs = (int) Math.max(0L, SystemClock.uptimeMillis() - targetTime);
            // A best of 0 means none is recorded, so the first score always becomes the best.
            if (bestMs == 0 || lastMs < bestMs) {
                bestMs = lastMs;
                Prefs.of(getContext()).edit().putLong("playground_reaction_best_ms", bestMs).apply();
            }
            // Written under the same keys the constructor reads, so both times can be shown again
            // after a restart.
            Prefs.of(getContext()).edit().putLong("playground_reaction_last_ms", lastMs).apply();
            state = STATE_RESULT;
            invalidate();
            updateStatus();
            return true;
        }

        // IDLE, TOO_EARLY and RESULT all fall through to arming a new round.
        state = STATE_WAITING;
        // Math.random() is in [0, 1), so the delay spans 900 ms up to 3099 ms after truncation;
        // e.g. 0.5 gives 900 + 1100 = 2000 ms.
        delayMs = 900L + (long) (Math.random() * 2200.0);
        targetTime = SystemClock.uptimeMillis() + delayMs;
        // Removing first keeps at most one copy of the task queued.
        removeCallbacks(delayedTask);
        postDelayed(delayedTask, delayMs);
        invalidate();
        updateStatus();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt("reaction_state", state);
        outState.putInt("reaction_best", bestMs);
        outState.putInt("reaction_last", lastMs);
    }

    @Override
    public void restoreState(Bundle inState) {
        bestMs = inState.getInt("reaction_best", bestMs);
        lastMs = inState.getInt("reaction_last", lastMs);
        // Neither targetTime nor the pending task is saved, so a restored view always starts idle;
        // the two times keep their current values when the bundle lacks them.
        state = STATE_IDLE;
        invalidate();
        updateStatus();
    }

    public void updateStatus() {
        // The cast below also requires the listener to be an ActivityHolder.
        if (listener == null) {
            return;
        }
        String text;
        switch (state) {
            case STATE_WAITING:
                text = "Wait for green…";
                break;
            case STATE_GO:
                text = "Touch now";
                break;
            case STATE_TOO_EARLY:
                text = "Too early — touch to retry";
                break;
            case STATE_RESULT:
                text = lastMs + " ms" + (bestMs > 0 ? (" · best " + bestMs + " ms") : "");
                break;
            case STATE_IDLE:
            default:
                text = bestMs > 0 ? ("Best " + bestMs + " ms — touch to start") : "Touch to start";
                break;
        }
        ToyActivity activity = ((ActivityHolder) listener).activity;
        activity.setStatusText(text);
        // The toolbar subtitle shows the text without its " · best" suffix.
        Toolbar toolbar = activity.toolbar;
        // For "182 ms · best 160 ms" the separator is at index 6, so the subtitle is "182 ms";
        // text without it is used whole.
        int separator = text.indexOf(" · ");
        toolbar.setSubtitle(separator > 0 ? text.substring(0, separator) : text);
    }
}
