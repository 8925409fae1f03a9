/*
 * Thin static wrappers around framework calls that need API level 26 or later. They build
 * VibrationEffect objects, set a configuration's colour mode, clip a canvas outside a rectangle,
 * set or clear font variation settings, and mark a text input layout as important for autofill.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.VibrationEffect;
import android.text.TextPaint;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public abstract class VibrationHelper {
    /**
     * The argument order differs from the framework call: amplitude comes first here, but
     * createOneShot takes the duration first. Amplitude must be 1 to 255 or DEFAULT_AMPLITUDE.
     */
    public static VibrationEffect oneShotVibration(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    public static VibrationEffect oneShotVibrationDefault(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static VibrationEffect waveformVibration(long[] pattern) {
        // A repeat index of -1 plays the pattern once. The timings alternate off and on durations,
        // starting with off.
        return VibrationEffect.createWaveform(pattern, -1);
    }

    public static VibrationEffect amplitudeWaveform(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

    public static void setColorMode(final Configuration configuration, final int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clipOutRect(final Canvas canvas, final RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static void clearFontVariation(final TextPaint paint) {
        paint.setFontVariationSettings(null);
    }

    public static void setFontVariation(final TextPaint paint, final String fontVariationTag) {
        paint.setFontVariationSettings(fontVariationTag);
    }

    public static void setAutofillImportant(final TextInputLayout view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * Builds the same one-pass waveform as amplitudeWaveform; the timings and amplitudes arrays
     * must be the same length.
     */
    public static VibrationEffect amplitudeWaveformCopy(long[] timings, int[] amplitudes) {
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

}
