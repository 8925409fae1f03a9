/* The weakly held delegates of the live activities (DelegateRegistry.activeDelegates). */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DelegateList extends ArrayList<WeakReference<DelegateRegistry>> {
}
