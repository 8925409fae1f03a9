/*
 * ToyActivity builds each toy with its toolbar, status and buttons, drives its
 * lifecycle and keeps its state across recreation.
 */
package com.dralenia.hub.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import unnamed.GravityView;
import unnamed.ToyInfo;

/**
 * Checks what ToyActivity builds for each toy, and how its lifecycle starts, stops and restores
 * the toy's view.
 */
public class ToyActivityTest extends ToyTestBase {

    /**
     * Reads the action-row labels in order; each child must be a Button, or the cast fails.
     */
    static List<String> buttons(ToyActivity activity) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < activity.actionRow.getChildCount(); i++) {
            labels.add(((Button) activity.actionRow.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void everyToyGetsItsViewTitleStatusAndButtons() {
        // With both motion sensors present, the maze and field toys have the hardware they need.
        addSensor(Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Each entry is the id, a colon, then the button labels joined by commas, and it is empty
        // after the colon for toys without buttons. Entries must follow the order of
        // ToyInfo.getToys(), matched by index.
        String[] expected = {
                "maze:New maze", "field:Zero,Sound off", "pulse:Start reading", "buzz:Play,Clear",
                "gravity:Mode · Earth,Reset", "reaction:", "rhythm:", "plasma:", "sand:"};
        List<ToyInfo> toys = ToyInfo.getToys();
        for (int i = 0; i < toys.size(); i++) {
            ToyInfo info = toys.get(i);
            ToyActivity activity = open(info.id);
            assertEquals(info.title, activity.toolbar.getTitle().toString());
            // A width above zero shows the first frame in open laid the toy out.
            assertTrue(info.id, activity.toyView.getWidth() > 0);
            // The pulse reader says nothing until a reading starts.
            assertEquals(info.id, "pulse".equals(info.id), activity.statusText.getText().toString().isEmpty());
            assertEquals(expected[i], info.id + ":" + String.join(",", buttons(activity)));
            // Only the pulse toy asks for the camera.
            assertEquals(info.id, "pulse".equals(info.id) ? View.VISIBLE : View.GONE, activity.permissionPanel.getVisibility());
            // Each activity is torn down before the next open replaces controller, because close
            // in the base class reaches only the last one.
            controller.pause().stop().destroy();
        }
        // An unknown toy id makes the activity finish.
        open("nothing");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void lifecycleDrivesTheToyAndStateSurvivesRecreation() {
        addSensor(Sensor.TYPE_ACCELEROMETER);
        ToyActivity activity = open("gravity");
        GravityView gravity = toy();
        // Resuming registers the toy as a sensor listener, and pausing both unregisters it and
        // stops it.
        assertTrue(shadowOf(sensors()).hasListener(gravity));
        controller.pause();
        assertFalse(gravity.running);
        assertFalse(shadowOf(sensors()).hasListener(gravity));
        controller.resume();
        assertTrue(gravity.running);

        gravity.setMode(3);
        // Recreated as after a rotation: the state saved on the way down comes back to the new one.
        Bundle saved = new Bundle();
        // The state is saved between stop and destroy, then handed to a fresh controller through
        // setup(saved).
        controller.pause().stop().saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(ToyActivity.class, activity.getIntent()).setup(saved);
        idle(100);
        GravityView restored = toy();
        assertTrue(restored != gravity);
        assertEquals(3, restored.getMode());
        // The restored mode reaches the button label as well: mode 3 reads "Mode · Orbit".
        assertEquals("Mode · Orbit", buttons(controller.get()).get(0));
        // The destroyed view has let go of its listener.
        assertNull(gravity.listener);
        assertTrue(activity.isDestroyed());
    }
}
