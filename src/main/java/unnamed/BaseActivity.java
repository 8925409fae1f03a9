/*
 * Base of the app's screens: the real AppCompatActivity. It starts in the app's night mode, and
 * while it is alive its delegate stands in DelegateRegistry, so that HubApp.applyThemeMode reaches
 * every live activity.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /** This activity's entry in DelegateRegistry.activeDelegates. */
    public final NightModeDelegate nightModeDelegate = new NightModeDelegate(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        nightModeDelegate.applyNightMode(false, false);
        super.onCreate(savedInstanceState);
        DelegateRegistry.add(nightModeDelegate);
    }

    @Override
    public void onDestroy() {
        DelegateRegistry.remove(nightModeDelegate);
        super.onDestroy();
    }
}
