/* One step of a section transaction: cmd 1 adds, 3 removes, 4 hides and 5 shows the fragment. */
package unnamed;

public final class FragmentOp {
    public final int cmd;
    public final BaseFragment fragment;

    public FragmentOp(int cmd, BaseFragment fragment) {
        this.cmd = cmd;
        this.fragment = fragment;
    }
}
