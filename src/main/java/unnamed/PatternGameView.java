/*
 * Runs a four-pad memory game: a growing sequence of random pad indices is played back by lighting
 * pads one at a time, and the player must then tap them back in order. Playback steps, pad flashes
 * and the pause before the next round are all posted as GameTask runnables on one main-looper
 * Handler, which is why stop and destroy clear that handler. Two flags mark the phase:
 * showingPattern during playback, awaitingInput while taps are checked, and neither while idle.
 * Each change redraws the view and pushes a status line to the listener, and the best round is
 * kept in shared preferences.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dralenia.hub.play.ToyActivity;

import java.util.ArrayList;
import java.util.Random;

public final class PatternGameView extends View implements GameLifecycle {

    /**
     * Lit colour for each pad, indexed by pad number 0 to 3; unlit pads all share one fixed fill.
     */
    public static final int[] PAD_COLORS = {
            0xFF4ADE80,
            0xFF22D3EE,
            0xFFFFC46B,
            0xFFB083FF
    };

    /**
     * Delay of the task that lightPad posts; playback also schedules its two follow-up tasks at
     * this value plus 180 ms and plus 350 ms.
     */
    private static final long PAD_LIT_MS = 140L;
    /**
     * Delay before the GameTask tagged 1 runs once a sequence has been repeated correctly.
     */
    private static final long NEXT_ROUND_MS = 700L;
    /**
     * Key for the best round; the constructor reads it from the hub_prefs file, while handleTap
     * writes it through Prefs.of.
     */
    private static final String PREFS_BEST = "playground_rhythm_best";

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle per pad, allocated once in the constructor and refilled by layoutPads before
     * every draw and every touch test.
     */
    public final RectF[] padRects = new RectF[4];

    /**
     * Pad indices to repeat, each from 0 to 3; it grows by one per completed round and is cleared
     * on a miss or a restore.
     */
    public final ArrayList<Integer> sequence = new ArrayList<>();
    public final Random random = new Random();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PatternListener listener;

    // State machine
    public boolean showingPattern;
    public boolean awaitingInput;
    /**
     * Position of the next pad to play back; the elements before it have already been shown.
     */
    public int playbackIndex;
    /**
     * Count of pads matched so far in the current repeat, also shown in both status texts.
     */
    public int inputIndex = 0;
    public int round = 0;
    public int bestRound;

    /**
     * Index of the pad drawn lit, or -1 when none is lit.
     */
    public int litPad = -1;

    public PatternGameView(ToyActivity context) {
        super(context);
        // Loads the saved best round so the idle status can show it before any game is played.
        bestRound = context.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).getInt(PREFS_BEST, 0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 4; i++) padRects[i] = new RectF();
        // Has no effect until a listener is set, because updateStatus returns early while the
        // listener is null.
        updateStatus();
    }

    public void setListener(PatternListener listener) {
        this.listener = listener;
        updateStatus();
    }

    // ===== Lifecycle =====

    @Override
    public void start() {
        invalidate();
        updateStatus();
    }

    @Override
    public void stop() {
        // Dropping every pending callback halts playback and flashes, and the reset flags leave
        // the view idle with no pad lit.
        handler.removeCallbacksAndMessages(null);
        showingPattern = false;
        awaitingInput = false;
        litPad = -1;
        invalidate();
        updateStatus();
    }

    @Override
    public void saveState(Bundle out) {
        out.putInt("rhythm_level", round);
        out.putInt("rhythm_best", bestRound);
    }

    @Override
    public void restoreState(Bundle in) {
        // getInt keeps the current best when the key is absent; round and sequence are reset, so a
        // restored game always starts from idle.
        bestRound = in.getInt("rhythm_best", bestRound);
        round = 0;
        sequence.clear();
        invalidate();
        updateStatus();
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    // ===== Game =====

    public final void startPattern() {
        showingPattern = true;
        awaitingInput = false;
        playbackIndex = 0;
        inputIndex = 0;
        // Playback starts half a second later through the GameTask tagged 2; both indexes restart
        // at 0 every round, because the whole longer sequence is replayed.
        handler.postDelayed(new GameTask(this, (byte) 2), 500);
        invalidate();
        updateStatus();
    }

    public final void advancePlayback() {
        // Once showingPattern is off this returns without posting anything, so no further playback
        // steps are queued.
        if (!showingPattern) return;
        // Past the last element, playback ends and the phase switches to input with no pad lit.
        if (playbackIndex >= sequence.size()) {
            litPad = -1;
            showingPattern = false;
            awaitingInput = true;
            inputIndex = 0;
            invalidate();
            updateStatus();
            return;
        }
        // Each step lights the next pad, then posts tasks tagged 3 at 320 ms and 4 at 490 ms (140
        // + 180 and 140 + 350).
        litPad = sequence.get(playbackIndex);
        playbackIndex++;
        invalidate();
        handler.postDelayed(new GameTask(this, (byte) 3), PAD_LIT_MS + 180);
        handler.postDelayed(new GameTask(this, (byte) 4), PAD_LIT_MS + 350);
    }

    private void lightPad(int index) {
        litPad = index;
        invalidate();
        handler.postDelayed(new GameTask(this, (byte) 0), PAD_LIT_MS);
    }

    /**
     * A fresh game always starts with a one-pad sequence at round 1.
     */
    private void startNewRound() {
        sequence.clear();
        sequence.add(random.nextInt(4));
        round = 1;
        startPattern();
    }

    // ===== Layout =====

    public final void layoutPads() {
        // All sizes are dp times density. Example at density 2 on a 1000 by 1200 view: pad 32, gap
        // 20 and bottom 84 give cells (1000 - 64 - 20) / 2 = 458 wide and (1200 - 32 - 84 - 20) /
        // 2 = 532 tall.
        float pad = 16 * getResources().getDisplayMetrics().density;
        float gap = 10 * getResources().getDisplayMetrics().density;
        // Space kept free below the pads for the status line
        float bottom = pad + 26 * getResources().getDisplayMetrics().density;
        float cellW = (getWidth() - 2 * pad - gap) / 2f;
        float cellH = (getHeight() - pad - bottom - gap) / 2f;
        for (int i = 0; i < 4; i++) {
            // Pads fill a 2 by 2 grid in reading order: i % 2 picks the column and i / 2 the row,
            // so pad 0 is top-left and pad 3 bottom-right.
            float x = pad + (i % 2) * (cellW + gap);
            float y = pad + (i / 2) * (cellH + gap);
            padRects[i].set(x, y, x + cellW, y + cellH);
        }
    }

    // ===== Drawing =====

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rects are recomputed every frame, so size changes need no separate layout hook.
        layoutPads();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            boolean lit = litPad == i;
            int base = lit ? PAD_COLORS[i] : 0xFF131A2C;
            fillPaint.setColor(base);
            float radius = 18 * density;
            canvas.drawRoundRect(padRects[i], radius, radius, fillPaint);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1.5f * density);
            strokePaint.setColor(lit ? PAD_COLORS[i] : 0xFF36415C);
            canvas.drawRoundRect(padRects[i], radius, radius, strokePaint);

            textPaint.setColor(lit ? 0xFF081018 : 0xFF9AA6C3);
            textPaint.setTextSize(22 * density);
            textPaint.setFakeBoldText(true);
            // Labels are 1-based; drawText places the baseline, so the 8 dp drop brings the digits
            // near the pad's vertical centre.
            canvas.drawText(String.valueOf(i + 1),
                    padRects[i].centerX(),
                    padRects[i].centerY() + 8 * density,
                    textPaint);
        }

        textPaint.setColor(0xFF7D8794);
        textPaint.setTextSize(12 * density);
        textPaint.setFakeBoldText(false);
        String line;
        // The checks run in the same order as in updateStatus (playback, then input, then idle),
        // so both texts always describe the same phase.
        if (showingPattern) line = "Watch…";
        else if (awaitingInput) line = "Repeat " + inputIndex + "/" + sequence.size();
        else line = "Touch any pad to start";
        canvas.drawText(line, getWidth() / 2f, getHeight() - 14 * density, textPaint);
    }

    // ===== Touch =====

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first press is handled; moves and releases get the default View handling.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);
        performClick();
        layoutPads(); // onDraw isn't guaranteed to have run yet; ensure rects are valid.
        for (int i = 0; i < 4; i++) {
            if (padRects[i].contains(event.getX(), event.getY())) {
                handleTap(i);
                return true;
            }
        }
        // A press outside every pad starts a game only while idle; during playback or input it is
        // consumed and ignored.
        if (!showingPattern && !awaitingInput) startNewRound();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void handleTap(int pad) {
        // Every tap flashes its pad, right or wrong; the first mismatch ends the game by clearing
        // the sequence and the round.
        if (awaitingInput) {
            lightPad(pad);
            // inputIndex is below sequence.size() here, because it is reset when input begins and
            // input ends as soon as it reaches the size.
            int expected = sequence.get(inputIndex);
            if (expected != pad) {
                awaitingInput = false;
                inputIndex = 0;
                sequence.clear();
                round = 0;
                invalidate();
                updateStatus();
                return;
            }
            inputIndex++;
            // Round always equals the sequence length while it is played: completing a 3-pad
            // sequence at round 3 keeps 3 as a best, makes round 4, appends a fourth pad and
            // schedules the next playback 700 ms later.
            if (inputIndex >= sequence.size()) {
                awaitingInput = false;
                if (round > bestRound) {
                    bestRound = round;
                    Prefs.of(getContext()).edit().putInt(PREFS_BEST, bestRound).apply();
                }
                round++;
                sequence.add(random.nextInt(4));
                handler.postDelayed(new GameTask(this, (byte) 1), NEXT_ROUND_MS);
            }
            invalidate();
            updateStatus();
        } else if (!showingPattern && sequence.isEmpty()) {
            startNewRound();
        }
    }

    // ===== UI =====

    public final void updateStatus() {
        // With no listener there is nowhere to show the status.
        if (listener == null) return;
        String text;
        if (showingPattern) {
            text = "Watch the pattern…";
        } else if (awaitingInput) {
            text = "Your turn — " + inputIndex + " of " + sequence.size();
        } else if (round > 0) {
            // The best suffix appears only while the current round is below the best; round 3 with
            // best 5 gives "Round 3 · best 5".
            text = "Round " + round + (bestRound > round ? " · best " + bestRound : "");
        } else if (bestRound > 0) {
            text = "Best round " + bestRound + " — touch to start";
        } else {
            text = "Touch to start";
        }
        // The listener must be an ActivityHolder; its activity receives the full text and
        // supplies the toolbar.
        ToyActivity activity = ((ActivityHolder) listener).activity;
        activity.setStatusText(text);
        Toolbar toolbar = activity.toolbar;
        // The subtitle drops the " · best" suffix
        int separator = text.indexOf(" · ");
        // Example: "Round 3 · best 5" becomes the subtitle "Round 3"; text without the separator
        // is used whole.
        toolbar.setSubtitle(separator > 0 ? text.substring(0, separator) : text);
    }
}
