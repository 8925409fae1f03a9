/*
 * Measures pulse from a stream of per-frame brightness samples and draws the result as a
 * full-screen view. Each sample arrives through onSample tagged with a session token. It is added
 * to a bounded history and, after a short warm-up, to a 240-slot ring buffer that is used only for
 * plotting. About twice a second the history is copied out, and analyzePulse turns peak-to-peak
 * intervals into beats per minute, which it publishes through volatile fields that onDraw reads.
 * stopSession invalidates the token, releases camera resources, and either freezes a completed
 * result or clears the reading; once thirty seconds have passed, onSample schedules the completing
 * stop itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** Camera-PPG pulse readout from a fingertip over the rear lens. */
public final class PulseView extends View implements GameLifecycle {
    /**
     * Length of one reading. onSample posts the completing stop once this much time has passed
     * since sessionStartTime, and onDraw counts down from it.
     */
    private static final long sessionDurationMs = 30_000L;

    public final CameraManager cameraManager;
    public HandlerThread signalThread;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Source of session tokens. Every stopSession takes a new value, so samples and posted tasks
     * tagged with an older token are dropped by isCurrent.
     */
    public final AtomicInteger tokenCounter = new AtomicInteger();
    /**
     * Timestamped brightness history for analysis. It is guarded by its own monitor and trimmed to
     * the newest 900 entries in onSample.
     */
    public final ArrayList<Sample> samples = new ArrayList<>();
    /**
     * Circular plot buffer of 240 values. writeIndex is the next slot to fill and sampleCount is
     * how many slots hold data; both are guarded by the samples lock.
     */
    public final float[] ringValues = new float[240];
    /**
     * Chronological copy of ringValues taken in onDraw, so the drawing itself runs outside the
     * lock.
     */
    public final float[] plotValues = new float[240];
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint captionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF plotRect = new RectF();
    public final RectF barRect = new RectF();
    /**
     * Room for 240 points drawn as line segments of four floats each. The trace needs at most 239
     * segments, which is 956 floats.
     */
    public final float[] lineBuffer = new float[960];
    public final float density;
    public final float scaledDensity;
    public final int backgroundColor;
    public final float bigTextSize;

    public Handler signalHandler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    public String cameraId;
    public Size previewSize = new Size(320, 240);

    /**
     * The volatile fields below cross threads: onSample writes the reading, while onDraw,
     * stopSession and the state methods read or reset it.
     */
    public volatile boolean running;
    public volatile boolean destroyed;
    public volatile int sessionToken;
    public volatile long sessionStartTime;
    public volatile boolean timeoutPosted;
    public volatile float lensLevel;
    public volatile int bpm;
    public volatile float quality;
    public volatile boolean complete;
    public volatile int bestBpm;
    public volatile float bestQuality;
    public volatile int bpmSum;
    public volatile float qualitySum;
    public volatile int readingCount;

    /**
     * Warm-up counter. Only samples after the tenth enter the ring buffer, so the plot leaves out
     * each session's first ten frames.
     */
    public int frameCount;
    public int writeIndex;
    public int sampleCount;
    public int plotCount;
    public long lastAnalysisTime;
    public long lastRedrawTime;
    public ActivityHolder listener;
    public int rotation = 0;
    /**
     * Cached display strings for onDraw. Each one is rebuilt only when its source value changes,
     * so steady frames allocate no new text.
     */
    public int lastShownBpm = Integer.MIN_VALUE;
    public String bpmText = "--";
    public long lastSecondsLeft = Long.MIN_VALUE;
    public String secondsText = "";
    public int lastPercent = Integer.MIN_VALUE;
    public String signalText = "SIGNAL 0%";

    public PulseView(ToyActivity host) {
        super(host, null);
        setFocusable(true);
        setContentDescription("Pulse reader. Place a fingertip over the rear camera and flash.");
        // Line widths scale with density and text sizes with scaledDensity, so strokes follow the
        // screen and text also follows the user's font scale.
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        backgroundColor = host.getColor(R.color.uf_bg);
        bigTextSize = 76f * scaledDensity;
        cameraManager = (CameraManager) host.getSystemService(Context.CAMERA_SERVICE);

        int lava = host.getColor(R.color.uf_lava);
        int text = host.getColor(R.color.uf_text);
        int dim = host.getColor(R.color.uf_dim);
        int border = host.getColor(R.color.uf_border);
        int panel = host.getColor(R.color.uf_panel);

        labelPaint.setColor(dim);
        labelPaint.setTypeface(Typeface.MONOSPACE);
        labelPaint.setTextSize(11f * scaledDensity);
        labelPaint.setLetterSpacing(0.08f);
        valuePaint.setColor(text);
        valuePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(bigTextSize);
        unitPaint.setColor(lava);
        unitPaint.setTypeface(Typeface.MONOSPACE);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextSize(13f * scaledDensity);
        captionPaint.setColor(dim);
        captionPaint.setTypeface(Typeface.MONOSPACE);
        captionPaint.setTextSize(11f * scaledDensity);
        tracePaint.setColor(lava);
        tracePaint.setStyle(Paint.Style.STROKE);
        tracePaint.setStrokeWidth(2f * density);
        tracePaint.setStrokeCap(Paint.Cap.ROUND);
        tracePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setColor(border);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f * density);
        trackPaint.setColor(panel);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(7f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(lava);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(7f * density);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lava);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        panelPaint.setColor(panel);
    }

    @Override public final void start() {}

    /**
     * Picks the smallest-area YUV_420_888 output that is at least 320 by 240. If none qualifies,
     * it picks the smallest output of any size, and it falls back to 320 by 240 when the map or
     * list is missing or any call throws. For example, outputs 640x480, 352x288 and 176x144 give
     * 352x288; with only 176x144 and 160x120 the result is 160x120.
     */
    public static Size pickPreviewSize(CameraCharacteristics characteristics) {
        try {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) return new Size(320, 240);
            Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
            if (sizes == null || sizes.length == 0) return new Size(320, 240);
            Size compact = null;
            for (Size size : sizes) {
                // Width and height are checked separately, so 400x200 is skipped even though its
                // area is larger than 320x240.
                if (size.getWidth() >= 320 && size.getHeight() >= 240 && (compact == null || size.getWidth() * size.getHeight() < compact.getWidth() * compact.getHeight())) compact = size;
            }
            if (compact != null) return compact;
            Size fallback = sizes[0];
            for (Size size : sizes) if (size.getWidth() * size.getHeight() < fallback.getWidth() * fallback.getHeight()) fallback = size;
            return fallback;
        } catch (Throwable ignored) {
            return new Size(320, 240);
        }
    }

    /** Records one brightness sample for the session {@code token} and periodically refreshes the estimate. */
    public final void onSample(int token, long time, float value) {
        // Samples from a stopped or replaced session, or arriving after destroy, are dropped here
        // before they touch any shared state.
        if (!isCurrent(token)) return;
        int size;
        synchronized (samples) {
            samples.add(new Sample(time, value));
            while (samples.size() > 900) samples.remove(0);
            size = samples.size();
            if (++frameCount > 10) {
                ringValues[writeIndex] = value;
                // writeIndex wraps at 240 while sampleCount stops there, so once the buffer is
                // full each new value overwrites the oldest.
                writeIndex = (writeIndex + 1) % 240;
                sampleCount = Math.min(240, sampleCount + 1);
            }
        }
        long now = SystemClock.elapsedRealtime();
        analysis:
        if (now - lastAnalysisTime >= 450L && size >= 45) {
            lastAnalysisTime = now;
            int count;
            float[] values;
            long[] times;
            synchronized (samples) {
                count = samples.size();
                // stopSession can clear the list between the two locked sections, so the size is
                // checked again.
                if (count < 45) break analysis;
                // Copying into plain arrays lets analyzePulse run without holding the samples
                // lock, so onDraw's snapshot is not blocked while analysis runs.
                values = new float[count];
                times = new long[count];
                for (int i = 0; i < count; i++) {
                    Sample sample = samples.get(i);
                    values[i] = sample.value;
                    times[i] = sample.time;
                }
            }
            int newBpm = analyzePulse(values, times);
            // The token is checked again because stopSession may have run during analysis; without
            // this, a stale result would overwrite the reset reading.
            if (isCurrent(token)) {
                if (newBpm > 0) {
                    // Quality is the standard deviation of the newest 90 raw values divided by 4
                    // and capped at 1. A deviation of 2 gives 0.5, which the bar shows as SIGNAL
                    // 50%.
                    int start = Math.max(0, count - 90);
                    double sum = 0;
                    int total = 0;
                    for (int i = start; i < count; i++) {
                        sum += values[i];
                        total++;
                    }
                    double mean = total == 0 ? 0 : sum / total;
                    double variance = 0;
                    for (int i = start; i < count; i++) variance += (values[i] - mean) * (values[i] - mean);
                    double standardDeviation = total == 0 ? 0 : Math.sqrt(variance / total);
                    float signalQuality = (float) Math.min(1, standardDeviation / 4.0);
                    bpm = newBpm;
                    quality = signalQuality;
                    // Running totals of every accepted reading, added alongside the live values.
                    bpmSum += newBpm;
                    readingCount++;
                    qualitySum += signalQuality;
                    postStatus("Reading · " + bpm + " beats/min · keep still");
                } else {
                    // Without a reading the signal bar drops to zero, and the hint shown depends
                    // on whether lensLevel is under 10.
                    quality = 0f;
                    if (lensLevel < 10f) postStatus("Cover the lens and flash with your fingertip."); else postStatus("Measuring · hold still and keep the finger still.");
                }
            }
        }
        // Redraws are limited to one per 40 ms, about 25 per second. postInvalidate can be called
        // from any thread, unlike the invalidate used in stopSession.
        if (now - lastRedrawTime >= 40L) { lastRedrawTime = now; postInvalidate(); }
        // timeoutPosted ensures the timeout is posted only once per session. The posted task
        // checks the token again, so a session stopped or replaced in the meantime is not
        // completed by it.
        if (running && !complete && !timeoutPosted && now - sessionStartTime >= sessionDurationMs) {
            timeoutPosted = true;
            mainHandler.post(() -> { if (isCurrent(token)) stopSession(true); });
        }
    }

    /** Estimates BPM from peak intervals of the smoothed samples; returns -1 without a stable reading. */
    private int analyzePulse(float[] rawValues, long[] rawTimes) {
        if (rawValues.length < 30) return -1;
        float[] values = new float[rawValues.length];
        // A three-point moving average smooths frame noise. At the ends the missing neighbour is
        // replaced by the edge value, so values[0] is (2*raw[0] + raw[1]) / 3.
        for (int i = 0; i < values.length; i++) {
            int prev = Math.max(0, i - 1);
            int next = Math.min(values.length - 1, i + 1);
            values[i] = (rawValues[prev] + rawValues[i] + rawValues[next]) / 3f;
        }
        double mean = 0;
        for (float value : values) mean += value;
        mean /= values.length;
        double variance = 0;
        for (float value : values) variance += (value - mean) * (value - mean);
        double deviation = Math.sqrt(variance / values.length);
        // A smoothed deviation under 0.12 means the signal is too flat to contain beats, so no
        // reading is attempted.
        if (deviation < 0.12) return -1;
        // Only values above the mean plus 0.3 deviations can be peaks; with a mean of 100 and a
        // deviation of 2, the threshold is 100.6.
        double threshold = mean + deviation * 0.3;
        ArrayList<Float> intervals = new ArrayList<>();
        long lastPeak = Long.MIN_VALUE;
        for (int i = 1; i < values.length - 1; i++) {
            // A peak must be at least as high as its left neighbour and strictly higher than its
            // right one, so a flat top counts once, at its last sample.
            if (values[i] <= threshold || values[i] < values[i - 1] || values[i] <= values[i + 1]) continue;
            long time = rawTimes[i];
            if (lastPeak != Long.MIN_VALUE) {
                // Timestamps are treated as nanoseconds. Intervals from 0.3 to 1.6 s (roughly 200
                // down to 37.5 beats per minute) are kept. lastPeak moves on even when an interval
                // is rejected, so one extra or missed peak spoils only the gaps beside it.
                double seconds = (time - lastPeak) / 1_000_000_000d;
                if (seconds >= 0.3 && seconds <= 1.6) intervals.add((float) seconds);
            }
            lastPeak = time;
        }
        if (intervals.size() < 3) return -1;
        // The newest eight intervals are sorted and the element at size/2 is taken, which is the
        // upper middle for even counts. For example, 0.70, 0.74, 0.78 and 0.80 give 0.78 s, and
        // round(60 / 0.78) is 77 beats per minute.
        ArrayList<Float> recent = new ArrayList<>(intervals.subList(Math.max(0, intervals.size() - 8), intervals.size()));
        Collections.sort(recent);
        float medianSeconds = recent.get(recent.size() / 2);
        if (medianSeconds <= 0) return -1;
        int result = Math.round(60f / medianSeconds);
        // Results outside 40 to 200 are rejected, which also drops the 37.5 to 40 range that the
        // interval filter lets through.
        return result < 40 || result > 200 ? -1 : result;
    }

    public final void stopSession(boolean completed) {
        // bpm and quality are read before anything is reset, so a completed session can fall back
        // to the last live reading.
        int finalBpm = bpm;
        float finalQuality = quality;
        running = false;
        // The new token makes isCurrent false for every sample and posted task of the ending
        // session, even ones that arrive after this method returns.
        sessionToken = tokenCounter.incrementAndGet();
        // Each release step catches its own failure, so one close that throws does not keep the
        // later steps from running.
        try {
            CameraCaptureSession session = captureSession;
            if (session != null) { session.stopRepeating(); session.close(); }
        } catch (Throwable ignored) {}
        captureSession = null;
        try { if (cameraId != null && cameraManager != null) cameraManager.setTorchMode(cameraId, false); } catch (Throwable ignored) {}
        try { if (cameraDevice != null) cameraDevice.close(); } catch (Throwable ignored) {}
        cameraDevice = null;
        if (imageReader != null) { try { imageReader.close(); } catch (Throwable ignored) {} imageReader = null; }
        if (signalThread != null) {
            // quitSafely lets messages already queued on the signal thread finish before its
            // looper exits.
            signalThread.quitSafely();
            signalThread = null;
            signalHandler = null;
        }
        // Clearing the history and ring counters means the next session starts empty and repeats
        // the ten-frame warm-up.
        synchronized (samples) {
            samples.clear();
            lensLevel = 0f;
            sampleCount = 0;
            writeIndex = 0;
            frameCount = 0;
        }
        if (completed) {
            // A completed session shows bestBpm and bestQuality when they are positive, and
            // otherwise the values captured on entry. A positive result is also stored under
            // playground_pulse_last.
            bpm = bestBpm > 0 ? bestBpm : finalBpm;
            quality = bestQuality > 0 ? bestQuality : finalQuality;
            complete = true;
            if (bpm > 0) {
                Prefs.of(getContext()).edit().putInt("playground_pulse_last", bpm).apply();
                postStatus("Session complete · " + bpm + " beats/min");
            } else postStatus("Session complete · no stable reading");
        } else {
            // A cancelled stop discards the reading, so onDraw falls back to the idle screen.
            bpm = 0;
            quality = 0f;
            complete = false;
            postStatus("Reader stopped.");
        }
        // invalidate must run on the UI thread; the timeout reaches this method through
        // mainHandler.
        invalidate();
    }

    /**
     * Status text always reaches the listener through mainHandler. Nothing is posted after destroy
     * or while there is no listener.
     */
    public final void postStatus(String message) { if (!destroyed && listener != null) mainHandler.post(new DispatchTask(this, message, (byte) 4)); }

    public void setListener(ActivityHolder listener) { this.listener = listener; }

    @Override public final void restoreState(Bundle bundle) {
        // Only a completed result is restored. Resetting lastShownBpm and lastPercent forces the
        // cached texts to be rebuilt on the next draw.
        if (!bundle.getBoolean("complete", false)) return;
        bpm = bundle.getInt("bpm", 0);
        quality = bundle.getFloat("quality", 0f);
        complete = true;
        running = false;
        lastShownBpm = Integer.MIN_VALUE;
        lastPercent = Integer.MIN_VALUE;
        invalidate();
    }

    @Override public final void saveState(Bundle bundle) {
        // A session still in progress is not saved, so only a finished result survives a save and
        // restore.
        if (complete) {
            bundle.putInt("bpm", bpm);
            bundle.putFloat("quality", quality);
            bundle.putBoolean("complete", true);
        }
    }

    @Override public final void stop() { stopIfActive(); }
    /**
     * destroyed is set before stopSession so that its final status post is suppressed. Clearing
     * mainHandler afterwards drops any pending status, result and timeout tasks.
     */
    @Override public final void destroy() { destroyed = true; listener = null; stopSession(false); mainHandler.removeCallbacksAndMessages(null); }
    @Override public final void onDetachedFromWindow() { stopIfActive(); super.onDetachedFromWindow(); }
    /**
     * Stopping only when a session or some camera resource is live keeps a completed result on
     * screen, because stopSession(false) would clear it.
     */
    public final void stopIfActive() { if (running || cameraDevice != null || captureSession != null || imageReader != null || signalThread != null) stopSession(false); }
    public final boolean isCurrent(int token) { return !destroyed && running && token == sessionToken; }
    /**
     * Result messages are tagged with the token, so a session that ends before the task runs can
     * be recognised.
     */
    public final void postIfCurrent(String message, int token) { if (!isCurrent(token)) return; mainHandler.post(new ResultTask(this, token, message)); }

    @Override public final void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawColor(backgroundColor);
        float width = getWidth();
        float height = getHeight();
        // onDraw shows one of three screens: the frozen result when complete, an idle prompt when
        // not running, and otherwise the live countdown, signal bar and trace.
        if (complete) {
            float center = width / 2f;
            labelPaint.setTextAlign(Paint.Align.CENTER); c.drawText("PULSE / SESSION COMPLETE", center, 34f * density, labelPaint);
            valuePaint.setTextSize(bigTextSize); c.drawText(getBpmText(), center, height * 0.34f, valuePaint);
            unitPaint.setTextAlign(Paint.Align.CENTER); c.drawText("BEATS/MIN", center, height * 0.34f + 22f * density, unitPaint);
            drawSignalBar(c, width, height);
            captionPaint.setTextAlign(Paint.Align.CENTER); captionPaint.setTextSize(13f * scaledDensity);
            c.drawText(bpm > 0 ? "30-second estimate" : "No stable reading this time", center, height * 0.56f, captionPaint);
            captionPaint.setTextSize(11f * scaledDensity); c.drawText("Tap Start reading to try again", center, height * 0.61f, captionPaint);
            c.drawText("Experimental · not a medical device", center, height - 20f * density, captionPaint);
            return;
        }
        if (!running) {
            float center = width / 2f;
            float top = height * 0.42f;
            labelPaint.setTextAlign(Paint.Align.CENTER); c.drawText("PULSE / CAMERA", center, top - 56f * density, labelPaint);
            float base = top - 8f * density;
            float halfWidth = width * 0.34f;
            float offsetPx = center - halfWidth;
            float stepX = halfWidth * 2f / 8f;
            // These five lines sketch a single heartbeat across the middle 68% of the width: flat,
            // a short rise, a deep dip, a return to baseline, then flat.
            c.drawLine(offsetPx, base, offsetPx + stepX, base, linePaint);
            c.drawLine(offsetPx + stepX, base, offsetPx + stepX * 1.6f, base - 20f * density, linePaint);
            c.drawLine(offsetPx + stepX * 1.6f, base - 20f * density, offsetPx + stepX * 2.2f, base + 24f * density, linePaint);
            c.drawLine(offsetPx + stepX * 2.2f, base + 24f * density, offsetPx + stepX * 2.9f, base, linePaint);
            c.drawLine(offsetPx + stepX * 2.9f, base, offsetPx + halfWidth * 2f, base, linePaint);
            valuePaint.setTextSize(22f * scaledDensity); c.drawText("Tap Start reading", center, top + 48f * density, valuePaint);
            captionPaint.setTextAlign(Paint.Align.CENTER); captionPaint.setTextSize(12f * scaledDensity);
            c.drawText("Fingertip on the rear lens + flash", center, top + 78f * density, captionPaint);
            c.drawText("Everything is processed on this phone.", center, height - 28f * density, captionPaint);
            return;
        }
        synchronized (samples) {
            plotCount = sampleCount;
            // Adding 240 before the modulo keeps the index non-negative. With writeIndex 5 and a
            // full buffer, i = 0 reads slot 5 (the oldest value) and i = 239 reads slot 4 (the
            // newest).
            for (int i = 0; i < sampleCount; i++) plotValues[i] = ringValues[(writeIndex - sampleCount + i + 240) % 240];
        }
        float center = width / 2f;
        labelPaint.setTextAlign(Paint.Align.LEFT); c.drawText("PULSE / CAMERA", 22f * density, 28f * density, labelPaint);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        // The whole seconds remaining, rounded up. At 1 ms in it shows 30s,
        // at 1000 ms it shows 29s, and the clamp holds it at 0 past the deadline.
        long secondsLeft = Math.max(0L, (sessionDurationMs + 999L - (SystemClock.elapsedRealtime() - sessionStartTime)) / 1000L);
        if (lastSecondsLeft != secondsLeft) { lastSecondsLeft = secondsLeft; secondsText = secondsLeft + "s"; }
        c.drawText(secondsText, width - 22f * density, 28f * density, labelPaint);
        valuePaint.setTextSize(bigTextSize); c.drawText(getBpmText(), center, height * 0.34f, valuePaint);
        unitPaint.setTextAlign(Paint.Align.CENTER); c.drawText("BEATS/MIN", center, height * 0.34f + 22f * density, unitPaint);
        drawSignalBar(c, width, height);
        float left = 22f * density;
        float right = width - 22f * density;
        float top = height * 0.54f;
        float bottom = height * 0.78f;
        // The trace is skipped when the layout leaves it no positive area.
        if (!(right <= left || bottom <= top)) drawTrace(c, left, top, right, bottom);
        captionPaint.setTextAlign(Paint.Align.CENTER); captionPaint.setTextSize(11f * scaledDensity); c.drawText("Experimental · not a medical device", center, height - 20f * density, captionPaint);
    }

    public final void drawSignalBar(Canvas c, float width, float height) {
        // The track covers the middle 56% of the width, and the fill is proportional to quality in
        // 0 to 1, so 0.5 fills half of it.
        float barLeft = width * 0.22f;
        float barRight = width * 0.78f;
        float barY = height * 0.43f;
        float center = width / 2f;
        barRect.set(barLeft, barY - 4f * density, barRight, barY + 4f * density);
        c.drawRoundRect(barRect, 4f * density, 4f * density, trackPaint);
        if (quality > 0) {
            barRect.right = barLeft + (barRight - barLeft) * quality;
            c.drawRoundRect(barRect, 4f * density, 4f * density, fillPaint);
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
        int percent = Math.round(quality * 100f);
        if (lastPercent != percent) { lastPercent = percent; signalText = "SIGNAL " + percent + "%"; }
        c.drawText(signalText, center, barY + 24f * density, labelPaint);
    }

    private void drawTrace(Canvas c, float left, float top, float right, float bottom) {
        if (right - left <= 20f * density) return;
        plotRect.set(left, top, right, bottom);
        c.drawRoundRect(plotRect, 16f * density, 16f * density, panelPaint);
        for (int i = 1; i < 4; i++) {
            float y = top + (bottom - top) * i / 4f;
            c.drawLine(left + 10f * density, y, right - 10f * density, y, gridPaint);
        }
        // At least two points are needed to form a segment; until then a placeholder message is
        // shown.
        if (plotCount < 2) { labelPaint.setTextAlign(Paint.Align.CENTER); c.drawText("waiting for samples", (left + right) / 2f, (top + bottom) / 2f, labelPaint); return; }
        float low = Float.MAX_VALUE;
        float high = -Float.MAX_VALUE;
        for (int i = 0; i < plotCount; i++) { low = Math.min(low, plotValues[i]); high = Math.max(high, plotValues[i]); }
        // The trace is scaled between the current minimum and maximum. The span is at least 1, so
        // a flat signal neither divides by zero nor stretches tiny changes to full height.
        float span = Math.max(1f, high - low);
        // The x step spans the whole ring buffer, so the trace grows from the left until it is full.
        float stepX = (right - left - 20f * density) / Math.max(1, plotValues.length - 1);
        float plotHeight = bottom - top - 20f * density;
        float startX = left + 10f * density;
        float baseY = bottom - 10f * density;
        float previousX = startX;
        float previousY = baseY - ((plotValues[0] - low) / span) * plotHeight;
        int d = 0;
        for (int i = 1; i < plotCount; i++) {
            float x = startX + i * stepX;
            float y = baseY - ((plotValues[i] - low) / span) * plotHeight;
            // Each segment writes its start and end points as four floats into the preallocated
            // buffer, so drawing allocates nothing per frame.
            lineBuffer[d++] = previousX; lineBuffer[d++] = previousY;
            lineBuffer[d++] = x; lineBuffer[d++] = y;
            previousX = x; previousY = y;
        }
        c.drawLines(lineBuffer, 0, d, tracePaint);
    }

    /**
     * Rebuilds the text only when bpm changes, and shows "--" for zero or negative values.
     */
    public final String getBpmText() { if (lastShownBpm != bpm) { lastShownBpm = bpm; bpmText = bpm > 0 ? String.valueOf(bpm) : "--"; } return bpmText; }

}
