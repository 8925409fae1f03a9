/* A set of FragmentOps that its FragmentHost runs together. */
package unnamed;

import java.util.ArrayList;

public final class TransactionBuilder {
    public final FragmentHost manager;
    public final ArrayList<FragmentOp> ops = new ArrayList<>();
    public boolean reorderingAllowed;
    public boolean addToBackStack;

    public TransactionBuilder(FragmentHost manager) {
        this.manager = manager;
    }

    public final TransactionBuilder add(int containerId, BaseFragment fragment, String tag) {
        fragment.containerId = containerId;
        fragment.tag = tag;
        return addOp(new FragmentOp(1, fragment));
    }

    public final TransactionBuilder addOp(FragmentOp op) {
        ops.add(op);
        return this;
    }

    /** Runs the ops on the main thread's next turn, even when the state is already saved. */
    public final void commit(boolean allowStateLoss, boolean reordering) {
        manager.handler.post(() -> manager.execSingle(this, allowStateLoss));
    }
}
