/*
 * The More tab's "Test haptics" button: plays a double tick at the stored intensity (nothing while
 * haptics are switched off).
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class TestHapticsClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        Prefs.vibrate(context, new long[]{0L, 12L, 80L, 12L},
                new int[]{Prefs.getHapticIntensity(context)}, 12L);
    }
}
