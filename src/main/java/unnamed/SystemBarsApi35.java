/* From API 35 windows are edge to edge; the bars are set as from API 30. */
package unnamed;

import android.view.Window;

public final class SystemBarsApi35 extends SystemBarsApi30 {
    public SystemBarsApi35(Window window) {
        super(window);
    }
}
