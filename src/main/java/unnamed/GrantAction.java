/*
 * One permission pill of a tool card: what it names, whether it is granted, and the settings screen
 * that grants it (null when there is none to open).
 */
package unnamed;

import android.content.Intent;

public final class GrantAction {
    public final String label;
    public final boolean granted;
    public final Intent intent;

    public GrantAction(String label, boolean granted, Intent intent) {
        this.label = label;
        this.granted = granted;
        this.intent = intent;
    }
}
