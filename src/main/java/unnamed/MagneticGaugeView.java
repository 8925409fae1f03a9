/*
 * Turns magnetometer readings into a gauge view and a status line. Each sensor event computes the
 * field's total strength, stores it in a ring buffer, compares it with a zero point taken from the
 * first reading, and may trigger haptics, a beep and a peak record before asking for a redraw.
 * onDraw paints rings, a strength arc, a needle from the x/y components, texts and a history graph
 * from that shared state. start and stop register and unregister the listener, destroy also
 * releases the tone generator, and saveState/restoreState carry the zero point and sound setting
 * across recreation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.Locale;

/**
 * Magnetic field gauge: shows the field strength, its change from a zero point, a needle
 * following the field's x/y direction and a short history of recent readings.
 */
public final class MagneticGaugeView extends View implements SensorEventListener, GameLifecycle {

    /**
     * Size of the ring buffer; the graph shows at most this many readings, spread evenly across
     * its width.
     */
    private static final int HISTORY_POINTS = 140;

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint historyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pivotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF arcBounds = new RectF();
    /**
     * Holds four floats (x0, y0, x1, y1) per graph segment; 140 points give at most 139 segments,
     * or 556 floats, so the 560-float array always fits.
     */
    public final float[] historyLines = new float[HISTORY_POINTS * 4];
    /**
     * Ring buffer of field strengths: historyIndex is the next slot to write, and historyCount,
     * capped at HISTORY_POINTS, counts the valid entries ending just before it.
     */
    public final float[] history = new float[HISTORY_POINTS];
    public final SensorManager sensorManager;
    public final Sensor magneticSensor;
    public final float density;
    public final float scaledDensity;
    public final int backgroundColor;
    public final int safeColor;
    public final int warnColor;
    public final int dangerColor;
    public final int accentColor;

    public float fieldX;
    public float fieldY;
    public float fieldStrength;
    /**
     * Zero point in µT that every deviation is measured from; it is set from the first reading
     * unless baselineSet was restored as true.
     */
    public float baseline;
    public boolean baselineSet;
    public int historyIndex;
    public int historyCount;
    /**
     * -1 matches no SensorManager status constant, so accuracyText reports unknown until
     * onAccuracyChanged delivers a value.
     */
    public int accuracy = -1;
    public boolean sensorRegistered;
    public boolean soundEnabled;
    public long lastReadoutTime;
    public long lastAlertTime;
    public long lastToneTime;
    public long lastPulseTime;
    /**
     * Largest absolute deviation seen since construction or restoreState; stop reports it when it
     * is above zero.
     */
    public float lastDeviation;
    /**
     * Sentinel value so the first onDraw always builds the three cached texts.
     */
    public int lastStateKey = Integer.MIN_VALUE;
    public String magnitudeText = "";
    public String zeroText = "";
    public String deltaText = "";

    public GaugeListener listener;
    public ToneGenerator toneGenerator;

    /**
     * Scales every stroke width by density and every text size by scaledDensity. When the system
     * has no sensor service or no magnetometer, magneticSensor stays null, and onDraw then shows
     * only a message.
     */
    public MagneticGaugeView(ToyActivity activity) {
        super(activity, null);
        setFocusable(true);
        setContentDescription("Magnetic field gauge. Move slowly to find magnets or metal.");
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager == null
                ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        backgroundColor = activity.getColor(R.color.uf_bg);
        safeColor = activity.getColor(R.color.uf_green);
        warnColor = activity.getColor(R.color.uf_gold);
        dangerColor = activity.getColor(R.color.uf_lava);
        accentColor = activity.getColor(R.color.uf_cyan);

        borderPaint.setColor(activity.getColor(R.color.uf_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);

        trackPaint.setColor(activity.getColor(R.color.uf_panel_high));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(9f * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        arcPaint.setColor(accentColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(9f * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        needlePaint.setColor(accentColor);
        needlePaint.setStrokeWidth(3f * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);

        valuePaint.setColor(activity.getColor(R.color.uf_text));
        valuePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(38f * scaledDensity);

        labelPaint.setColor(activity.getColor(R.color.uf_dim));
        labelPaint.setTypeface(Typeface.MONOSPACE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(11f * scaledDensity);

        statusPaint.setColor(accentColor);
        statusPaint.setTypeface(Typeface.MONOSPACE);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        statusPaint.setTextSize(13f * scaledDensity);

        historyPaint.setColor(accentColor);
        historyPaint.setStyle(Paint.Style.STROKE);
        historyPaint.setStrokeWidth(2f * density);
        historyPaint.setStrokeCap(Paint.Cap.ROUND);
        historyPaint.setStrokeJoin(Paint.Join.ROUND);

        gridPaint.setColor(activity.getColor(R.color.uf_border));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);

        pivotPaint.setColor(accentColor);
    }

    /**
     * Forces a readout so the status line appears at once instead of waiting for the next
     * throttled sensor update.
     */
    public void setListener(GaugeListener listener) {
        this.listener = listener;
        updateReadout(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        // Without a sensor, only the explanation is drawn. Its larger text size stays on
        // valuePaint after this branch.
        if (magneticSensor == null) {
            valuePaint.setTextSize(18f * scaledDensity);
            canvas.drawText("No magnetic sensor", getWidth() / 2f, getHeight() / 2f, valuePaint);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("This phone does not expose a magnetic field sensor.",
                    getWidth() / 2f, getHeight() / 2f + 28f * density, labelPaint);
            return;
        }

        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2f;
        // Example: a 1080×2000 view gives centre y = min(800, 453.6) = 453.6 and radius = min(324,
        // 460) = 324.
        float gaugeCenterY = Math.min(height * 0.40f, width * 0.42f);
        float radius = Math.min(width * 0.30f, height * 0.23f);
        if (radius <= 0f) return;

        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int ring = 1; ring <= 4; ring++) {
            canvas.drawCircle(centerX, gaugeCenterY, radius * ring / 4f, borderPaint);
        }

        // The arc fills with the absolute field strength and is full at 200 µT.
        float arcRadius = radius * 1.16f;
        arcBounds.set(centerX - arcRadius, gaugeCenterY - arcRadius,
                centerX + arcRadius, gaugeCenterY + arcRadius);
        // The track starts at 135° and sweeps 270° clockwise, leaving a gap at the bottom.
        // Example: 50 µT gives fraction 0.25 and a filled sweep of 67.5°. Values of 200 µT and
        // above fill the whole track.
        canvas.drawArc(arcBounds, 135f, 270f, false, trackPaint);
        float fraction = Math.min(1f, fieldStrength / 200f);
        if (fraction > 0.001f) {
            canvas.drawArc(arcBounds, 135f, 270f * fraction, false, arcPaint);
        }

        // Needle angle from the field's x and y components, in the screen's own frame.
        float headingDegrees = (float) Math.toDegrees(Math.atan2(fieldY, fieldX));
        canvas.save();
        // Unrotated, the needle runs straight up from the centre, between 0.42 and 0.78 of the
        // radius, with a dot at its tip. The rotation then turns it clockwise by the atan2 angle,
        // so a field along +x leaves it pointing up.
        canvas.rotate(headingDegrees, centerX, gaugeCenterY);
        canvas.drawLine(centerX, gaugeCenterY - radius * 0.42f,
                centerX, gaugeCenterY - radius * 0.78f, needlePaint);
        canvas.drawCircle(centerX, gaugeCenterY - radius * 0.78f, 5f * density, pivotPaint);
        canvas.restore();

        float deviation = fieldStrength - baseline;
        // Texts are rebuilt only when the rounded readings change.
        int stateKey = (Math.round(fieldStrength * 10f) * 73856093)
                ^ (Math.round(baseline * 10f) * 19349663)
                ^ (Math.round(deviation * 10f) * 83492791);
        if (stateKey != lastStateKey) {
            lastStateKey = stateKey;
            magnitudeText = formatSigned(fieldStrength, false);
            zeroText = "ZERO POINT " + formatSigned(baseline, false);
            deltaText = formatSigned(deviation, true) + " \u00b5T from zero";
        }
        canvas.drawText(magnitudeText, centerX,
                gaugeCenterY + valuePaint.getTextSize() * 0.18f, valuePaint);
        canvas.drawText("\u00b5T", centerX, gaugeCenterY + valuePaint.getTextSize() * 0.62f, labelPaint);
        canvas.drawText(zeroText, centerX, gaugeCenterY + arcRadius + 22f * density, labelPaint);

        float absolute = Math.abs(deviation);
        // The colour thresholds match strengthLabel, so the label and its colour always change
        // together: above 100 danger, above 30 warn, above 8 accent, otherwise safe.
        int band = absolute > 100f ? dangerColor
                : absolute > 30f ? warnColor : absolute > 8f ? accentColor : safeColor;
        statusPaint.setColor(band);
        canvas.drawText(strengthLabel(deviation), centerX, gaugeCenterY + arcRadius + 42f * density, statusPaint);
        canvas.drawText(deltaText, centerX, gaugeCenterY + arcRadius + 60f * density, labelPaint);

        float left = 22f * density;
        float right = width - left;
        float top = height - 86f * density;
        float bottom = height - 30f * density;
        // Leaves out the graph when the view is too small to give it positive width or height.
        if (right <= left || bottom <= top) return;

        canvas.drawLine(left, bottom, right, bottom, gridPaint);
        if (historyCount < 2) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("move the phone slowly near a magnet", left, top + 16f * density, labelPaint);
            return;
        }

        float low = Float.MAX_VALUE;
        float high = -Float.MAX_VALUE;
        for (int i = 0; i < historyCount; i++) {
            // The oldest valid entry lies historyCount slots before historyIndex; adding
            // HISTORY_POINTS keeps the modulo operand non-negative. Example: index 3 and count 3
            // read slots 0, 1, 2; index 5 and count 140 start at slot 5.
            float value = history[(historyIndex - historyCount + i + HISTORY_POINTS) % HISTORY_POINTS];
            low = Math.min(low, value);
            high = Math.max(high, value);
        }
        // The range is at least 1 µT, so a flat history does not divide by zero and draws as a
        // line along the bottom.
        float range = Math.max(1f, high - low);
        // The spacing is fixed by buffer size rather than by historyCount, so a partial history
        // fills only the left part of the graph.
        float step = (right - left) / Math.max(1, HISTORY_POINTS - 1);
        float scale = (bottom - top) / range;
        float oldest = history[(historyIndex - historyCount + HISTORY_POINTS) % HISTORY_POINTS];
        float previousX = left;
        float previousY = bottom - (oldest - low) * scale;
        int cursor = 0;
        for (int i = 1; i < historyCount; i++) {
            float value = history[(historyIndex - historyCount + i + HISTORY_POINTS) % HISTORY_POINTS];
            float x = left + step * i;
            float y = bottom - (value - low) * scale;
            historyLines[cursor++] = previousX;
            historyLines[cursor++] = previousY;
            historyLines[cursor++] = x;
            historyLines[cursor++] = y;
            previousX = x;
            previousY = y;
        }
        canvas.drawLines(historyLines, 0, cursor, historyPaint);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("FIELD HISTORY", left, top - 6f * density, labelPaint);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the x, y and z values of magnetometer events are read; strength is their Euclidean
        // length in µT.
        if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) return;
        fieldX = event.values[0];
        fieldY = event.values[1];
        fieldStrength = (float) Math.sqrt(fieldX * fieldX + fieldY * fieldY
                + event.values[2] * event.values[2]);
        // The first reading after construction becomes the zero point. A restored baselineSet
        // keeps the saved zero instead.
        if (!baselineSet) {
            baseline = fieldStrength;
            baselineSet = true;
        }
        // Writes first and then advances the index with wraparound, so historyIndex always points
        // at the slot to overwrite next.
        history[historyIndex] = fieldStrength;
        historyIndex = (historyIndex + 1) % HISTORY_POINTS;
        historyCount = Math.min(HISTORY_POINTS, historyCount + 1);

        long now = SystemClock.elapsedRealtime();
        float deviation = Math.abs(fieldStrength - baseline);
        // A new maximum deviation is always kept in memory. It is passed to Prefs.recordFieldPeak
        // at most once per second, so a rising field is not recorded on every event.
        if (!(deviation <= lastDeviation)) {
            lastDeviation = deviation;
            if (now - lastPulseTime >= 1_000L) {
                lastPulseTime = now;
                Prefs.recordFieldPeak(getContext(), lastDeviation);
            }
        }
        if (deviation > 8f && now - lastAlertTime > 230L) {
            lastAlertTime = now;
            // Vibration runs at most every 230 ms once the deviation passes 8 µT, for 10 ms, with
            // strength rising with deviation up to a cap. Example: 50 µT gives 90 + 60 = 150, and
            // anything from about 105.6 µT up gives 190 + 60 = 250.
            int amplitude = Math.min(190, (int) (deviation * 1.8f)) + 60;
            Haptics.vibrate(getContext(), 10, amplitude);
        }
        if (deviation > 22f) playBeep();
        // Not forced, so the status text updates at most every 240 ms, while the view redraws on
        // the next animation frame.
        updateReadout(false);
        postInvalidateOnAnimation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
        updateReadout(true);
    }

    @Override
    public void start() {
        // Does nothing without a sensor. A registered listener is never registered twice, and a
        // failed registration leaves sensorRegistered false so a later start tries again.
        if (sensorManager == null || magneticSensor == null) return;
        if (!sensorRegistered) {
            sensorRegistered = sensorManager.registerListener(this, magneticSensor,
                    SensorManager.SENSOR_DELAY_UI);
            if (!sensorRegistered && listener != null) {
                // Requires the listener to be an ActivityHolder; its activity shows the
                // failure, and the early return keeps the normal readout from replacing that
                // message.
                ToyActivity activity = ((ActivityHolder) listener).activity;
                activity.setStatusText("Magnetic sensor unavailable on this phone.");
                return;
            }
        }
        updateReadout(true);
    }

    @Override
    public void stop() {
        // Reports the strongest deviation seen so far before unregistering.
        if (lastDeviation > 0f) Prefs.recordFieldPeak(getContext(), lastDeviation);
        if (sensorRegistered) {
            sensorRegistered = false;
            if (sensorManager != null) sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void destroy() {
        stop();
        listener = null;
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void saveState(Bundle out) {
        out.putFloat("baseline", baseline);
        out.putBoolean("baselineSet", baselineSet);
        out.putBoolean("sound", soundEnabled);
    }

    @Override
    public void restoreState(Bundle in) {
        // Fields the bundle lacks take defaults: zero baseline, unset, sound off. An unset
        // baseline is replaced by the next reading.
        baseline = in.getFloat("baseline", 0f);
        baselineSet = in.getBoolean("baselineSet", false);
        soundEnabled = in.getBoolean("sound", false);
        // Clearing the peak starts tracking from the restored zero point, and the sentinel key
        // makes the next onDraw rebuild the cached texts.
        lastDeviation = 0f;
        lastStateKey = Integer.MIN_VALUE;
        updateReadout(true);
        invalidate();
    }

    /**
     * Skips everything without a listener. Unless forced, it returns when under 240 ms have passed
     * since the last readout. Locale.US keeps the decimal point fixed, and %+.1f always shows the
     * sign of the deviation.
     */
    public void updateReadout(boolean force) {
        if (listener == null) return;
        long now = SystemClock.elapsedRealtime();
        if (!force && now - lastReadoutTime < 240L) return;
        lastReadoutTime = now;
        float deviation = fieldStrength - baseline;
        ToyActivity activity = ((ActivityHolder) listener).activity;
        activity.setStatusText(String.format(Locale.US,
                "%s \u00b7 %.1f \u00b5T \u00b7 \u0394 %+.1f \u00b7 %s \u00b7 %s",
                strengthLabel(deviation), fieldStrength, deviation,
                soundEnabled ? "sound on" : "sound off", accuracyText()));
    }

    public void playBeep() {
        long now = SystemClock.elapsedRealtime();
        // Silent unless sound is on, and at most one beep per 220 ms. onSensorChanged calls this
        // only when the deviation is above 22 µT.
        if (!soundEnabled || now - lastToneTime < 220L) return;
        lastToneTime = now;
        try {
            if (toneGenerator == null) {
                // Created on first use at volume 28 of 100 and reused; destroy releases it.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 28);
            }
            // The 28 here is the tone length in milliseconds, not the volume.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 28);
        } catch (Throwable ignored) {
            // A failing tone generator is ignored.
        }
    }

    /**
     * Rounds to tenths once, then prints the whole and fractional digits by integer division, so
     * there is no rounding error and no locale. Example: -3.46 with signed gives tenths -35, which
     * prints as "-3.5". A value that rounds to zero, such as -0.04, prints as "0.0", or "+0.0"
     * when signed.
     */
    public static String formatSigned(float value, boolean signed) {
        int tenths = Math.round(value * 10f);
        boolean negative = tenths < 0;
        if (negative) tenths = -tenths;
        StringBuilder out = new StringBuilder(10);
        if (negative) {
            out.append('-');
        } else if (signed) {
            out.append('+');
        }
        return out.append(tenths / 10).append('.').append(tenths % 10).toString();
    }

    /**
     * Uses the absolute deviation, so a drop in field strength is labelled like an equal rise.
     * Each threshold is exclusive: exactly 8 µT is still STEADY.
     */
    public static String strengthLabel(float deviation) {
        float absolute = Math.abs(deviation);
        if (absolute > 100f) return "STRONG MAGNET";
        if (absolute > 30f) return "STRONG FIELD";
        if (absolute > 8f) return "NEAR METAL";
        return "STEADY";
    }

    /**
     * Any accuracy value not listed, including the initial -1, reads as unknown.
     */
    private String accuracyText() {
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "accuracy high";
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "accuracy medium";
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "accuracy low";
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                return "accuracy unreliable";
            default:
                return "accuracy unknown";
        }
    }
}
