/*
 * Base of the screens that host sections and launch for results (MainActivity, SearchActivity):
 * its section manager (fragments.host), its result registry and the lifecycle registry that the
 * registry's observers follow, all kept in step with the activity's own lifecycle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the section manager and the lifecycle registry in step with the activity's own lifecycle.
 * Callbacks on the way up run super first, then the section manager, then the registry event.
 * Callbacks on the way down run the registry event first, then the section manager, then super, so
 * observers and sections stop in reverse order. Activity results go first to the result registry,
 * then to the section manager, and reach the platform only when neither claims them.
 */
public class MenuHost extends BaseActivity {
    public final FragmentHost fragments = new FragmentHost(this);
    public final ActivityResultRegistry resultRegistry = new ActivityResultRegistry(this);
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /** Numbers the result keys this activity registers. */
    public final AtomicInteger nextRequestCode = new AtomicInteger();

    public final OnBackPressedDispatcher backDispatcher() {
        return getOnBackPressedDispatcher();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ON_CREATE moves the registry to CREATED, so an observer added later is replayed
        // ON_CREATE by addObserver.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sections are started before registry observers hear ON_START.
        fragments.dispatchStart();
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragments.dispatchResume();
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        fragments.dispatchPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
        fragments.dispatchStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // DESTROYED sorts below every other state, so an observer added after this gets no
        // replayed events.
        lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_DESTROY);
        fragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.stateSaved = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler reports whether it took the result, and the first one that returns true
        // stops the chain.
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)
                && !fragments.dispatchActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
