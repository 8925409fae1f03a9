/*
 * The field toy and its rules: magnetometer events give the strength, the zero point and the
 * stored peak; Zero and Sound work.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.widget.Button;

import org.junit.Test;

import unnamed.MagneticGaugeView;

public class FieldTest extends ToyTestBase {

    @Test
    public void readingsGiveStrengthZeroPointAndPeak() {
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ToyActivity activity = open("field");
        MagneticGaugeView gauge = toy();
        idle(1500);
        // The first reading (50 µT) becomes the zero point.
        sense(magnetometer, 30f, 0f, 40f);
        assertEquals(50f, gauge.fieldStrength, 0.01f);
        assertEquals(50f, gauge.baseline, 0.01f);
        idle(300);
        sense(magnetometer, 30f, 0f, 120f);
        assertEquals(123.69f, gauge.fieldStrength, 0.01f);
        assertTrue(activity.statusText.getText().toString().startsWith("STRONG FIELD · 123.7 µT · Δ +73.7 · sound off"));
        assertEquals(73.69f, prefs().getFloat("playground_field_peak", 0f), 0.01f);

        // A smaller change later does not lower the stored peak, not even when the toy stops.
        idle(1500);
        sense(magnetometer, 30f, 0f, 60f);
        controller.pause();
        assertEquals(73.69f, prefs().getFloat("playground_field_peak", 0f), 0.01f);
        controller.resume();

        // Zero takes the current strength as the new zero point.
        ((Button) activity.actionRow.getChildAt(0)).performClick();
        assertEquals(gauge.fieldStrength, gauge.baseline, 0.001f);
        assertTrue(activity.statusText.getText().toString().startsWith("STEADY · 67.1 µT · Δ +0.0"));

        Button sound = (Button) activity.actionRow.getChildAt(1);
        sound.performClick();
        assertTrue(gauge.soundEnabled);
        assertEquals("Sound on", sound.getText().toString());
        sound.performClick();
        assertEquals("Sound off", sound.getText().toString());
    }
}
