/* Per-view state kept beside the views for as long as they live. */
package unnamed;

import java.util.WeakHashMap;

public abstract class ViewCache {
    public static final WeakHashMap cache = new WeakHashMap();
}
