/*
 * Robolectric keeps the app's own static state between tests run in one JVM. Before each test this
 * puts back what a fresh process has: no live activity delegates, no night mode chosen, and no
 * splash shown yet.
 */
package com.dralenia.hub;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import unnamed.DelegateRegistry;

public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        DelegateRegistry.activeDelegates.clear();
        DelegateRegistry.defaultNightMode = -100;
        HubApp.started = false;
        HubApp.configured = false;
    }
}
