/*
 * The More section (tab 4) as MainActivity opens it - the haptics card,
 * the developer-mode row with its pack import, and the rows that lead to tabs 5 to 7.
 */
package com.dralenia.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.MoreFragment;

/**
 * Every test starts from openMore, so the More fragment is already shown with its views inflated
 * and the main looper drained. The three fields below hold that state for the one test that is
 * running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MoreTabTest {
    private Context app;
    private MainActivity activity;
    private MoreFragment more;

    @Before
    public void openMore() {
        app = RuntimeEnvironment.getApplication();
        // The current version is stored as tutorial_seen_version, as SectionTestBase does.
        // commit() writes it synchronously, so MainActivity reads it when it first starts.
        app.getSharedPreferences("hub_prefs", Context.MODE_PRIVATE).edit()
                .putString("tutorial_seen_version", "0.19.40").commit();
        // Opened on Home, then tab 4 is selected as a dock tap selects it.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        activity.selectTab(4);
        // Work posted by the tab switch runs only when the main looper is idled, so this comes
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its tag "more", and its rootView is what slot() searches.
        more = (MoreFragment) activity.fragments.findByTag("more");
    }

    /** Every view of type under root, in layout order. */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is added before its children, so the list is in depth-first pre-order. The
        // get(0) calls in the tests take the first match in that order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The search is limited to the fragment's own view tree, not the whole activity.
     */
    private View slot(int id) {
        return more.rootView.findViewById(id);
    }

    /** The largest amplitude (0 to 1) of the waveforms played so far. */
    private static float playedAmplitude() throws Exception {
        // Reflection reads the shadow's private static list of played waveform segments. Each
        // segment's getAmplitude is called reflectively and unboxed as a Float. The maximum starts
        // at 0, so an empty list gives 0.
        Field field = ShadowVibrator.class.getDeclaredField("vibrationEffectSegments");
        field.setAccessible(true);
        float max = 0f;
        for (Object segment : (List<?>) field.get(null)) {
            max = Math.max(max, (Float) segment.getClass().getMethod("getAmplitude").invoke(segment));
        }
        return max;
    }

    private static void tap(View view, float x) {
        // A down and an up at the same x, 50 ms apart, form a tap rather than a drag. y is the
        // view's vertical middle, so the touch lands inside it.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hapticsCardStoresItsSettingsAndPlaysAtTheStoredIntensity() throws Exception {
        SharedPreferences haptics = app.getSharedPreferences("dralenia_haptics", Context.MODE_PRIVATE);
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasAmplitudeControl(true);
        View card = slot(R.id.more_haptics_slot);
        // Each control is the first of its type in the haptics card, so adding another slider,
        // button or switch ahead of it changes which one is picked.
        Slider slider = find(card, Slider.class).get(0);
        MaterialButton test = find(card, MaterialButton.class).get(0);
        MaterialSwitch toggle = find(card, MaterialSwitch.class).get(0);
        assertEquals(60f, slider.getValue(), 0f);

        // The tap lands on the middle of the track. The test then only needs the stored value to
        // fall strictly between 0 and 60, so it does not depend on the slider's exact range or
        // padding.
        tap(slider, slider.getWidth() / 2f);
        // -1 is the default, so a missing key fails the range check below.
        int stored = haptics.getInt("intensity", -1);
        assertEquals(Math.round(slider.getValue()), stored);
        assertTrue(stored > 0 && stored < 60);
        // getText returns a CharSequence, hence contentEquals. For a stored 45 the label must read
        // "Intensity: 45%".
        assertTrue(find(card, TextView.class).stream()
                .anyMatch(t -> ("Intensity: " + stored + "%").contentEquals(t.getText())));

        // reset clears what was played so far. The amplitude flag is set again afterwards, so the
        // test does not rely on it surviving the reset.
        ShadowVibrator.reset();
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasAmplitudeControl(true);
        test.performClick();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The percentage is scaled to 0..255 and rounded, then normalised. For 45: 45 * 2.55 =
        // 114.75, which rounds to 115, and 115 / 255 ≈ 0.451.
        assertEquals(Math.round(stored * 2.55f) / 255f, playedAmplitude(), 0.001f);

        toggle.performClick();
        // The default is true, so only a stored false passes.
        assertFalse(haptics.getBoolean("enabled", true));
        ShadowVibrator.reset();
        test.performClick();
        // With haptics turned off, the test button plays nothing.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void developerModeRowGatesThePackImport() {
        View rows = slot(R.id.more_primary_rows);
        // The developer switch is the first switch in the primary rows. Its parent row is the
        // click target, and that row is expected to toggle the switch.
        MaterialSwitch devSwitch = find(rows, MaterialSwitch.class).get(0);
        View devRow = (View) devSwitch.getParent();
        MaterialButton importButton = find(rows, MaterialButton.class).get(0);
        // This file's presence is the stored developer-mode state that the test checks.
        File flag = new File(new File(app.getFilesDir(), "design"), "devmode.on");
        assertEquals(View.GONE, importButton.getVisibility());

        devRow.performClick();
        assertTrue(devSwitch.isChecked());
        assertTrue(flag.isFile());
        assertEquals(View.VISIBLE, importButton.getVisibility());

        // The import starts a document picker for a result with request code 4201. Without that
        // code the result below would not be routed back to the import handler.
        importButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(4201, pick.requestCode);
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/pack.ubpack");
        // The result is fed back as if the picker had returned this content URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent handedOn = shadow.getNextStartedActivity();
        assertEquals(PackImportActivity.class.getName(), handedOn.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals(picked, handedOn.getData());
        // The read grant goes with the forwarded URI, so PackImportActivity can open the picked
        // content.
        assertTrue((handedOn.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A second click on the row turns developer mode off. The flag file is deleted and the
        // import button is hidden again.
        devRow.performClick();
        assertFalse(flag.exists());
        assertEquals(View.GONE, importButton.getVisibility());
    }

    @Test
    public void rowsOpenTabsFiveToSevenAndTheBackArrowReturnsToMore() {
        // No simple_mode is stored here, and the search item is expected to be hidden.
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_search).isVisible());
        View rows = slot(R.id.more_primary_rows);
        List<String> titles = new ArrayList<>();
        for (TextView title : find(rows, TextView.class)) {
            // Only views with the row-title id count, so subtitles and other texts are ignored.
            if (title.getId() == R.id.more_row_title) {
                titles.add(title.getText().toString());
            }
        }
        assertTrue(titles.containsAll(List.of("Updates", "Activity", "Settings")));
        assertTrue(more.cardsAnimated);
        assertEquals("Dralenia Hub 0.19.40 (build 184)",
                ((TextView) slot(R.id.text_more_version)).getText().toString());
        assertTrue(find(slot(R.id.more_content), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("Installed suite: Hub 0.19.40 · PolyQon — · Manager — · Home —")));

        for (int tab = 5; tab <= 7; tab++) {
            for (View row : find(rows, View.class)) {
                // Rows carry their target tab as a boxed Integer tag. equals compares the values,
                // whereas == on the boxed objects would not reliably match.
                if (Integer.valueOf(tab).equals(row.getTag())) {
                    row.performClick();
                }
            }
            assertEquals(tab, activity.currentTab);
            assertNotNull(activity.toolbar.getNavigationIcon());
            ImageButton back = null;
            for (ImageButton button : find(activity.toolbar, ImageButton.class)) {
                // The toolbar's navigation button is found by matching its drawable to the
                // navigation icon by identity. If nothing matches, back stays null and the click
                // below fails with a NullPointerException.
                if (button.getDrawable() == activity.toolbar.getNavigationIcon()) {
                    back = button;
                }
            }
            back.performClick();
            // Back returns to tab 4 and removes the navigation icon, so the next iteration starts
            // again from More.
            assertEquals(4, activity.currentTab);
            assertNull(activity.toolbar.getNavigationIcon());
        }
    }
}
