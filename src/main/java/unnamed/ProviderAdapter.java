/*
 * Bridges the platform AccessibilityNodeProvider to a BehaviorHolder. Node creation, focus lookup
 * and actions are passed to the holder with the same virtual view id. Any NodeInfoCompat it
 * returns is unwrapped to its platform info, and a null result stays null. Text search is not
 * passed on and always returns null.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class ProviderAdapter extends AccessibilityNodeProvider {

    public final BehaviorHolder provider;

    public ProviderAdapter(BehaviorHolder provider) {
        this.provider = provider;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfoCompat node = provider.createNodeInfo(virtualViewId);
        if (node == null) {
            return null;
        }
        return node.info;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int virtualViewId) {
        NodeInfoCompat node = provider.findFocusedNode(virtualViewId);
        if (node == null) {
            return null;
        }
        return node.info;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle bundle) {
        // The holder's boolean is returned unchanged as the platform's "action handled" result.
        return provider.performNodeAction(virtualViewId, action, bundle);
    }
}
