/*
 * Holds one back-stack entry: a fragment, the request code it was started with, its current and
 * pending lifecycle states, and whether and how it animates. Both constructors start the entry
 * with both states set to RESUMED.
 */
package unnamed;

public final class FragmentRecord {

    public int             requestCode;
    public BaseFragment    fragment;
    public LifecycleState  currentState;
    public LifecycleState  pendingState;
    public boolean         animated;
    public int             enterAnim;
    public int             exitAnim;
    public int             popEnterAnim;
    public int             popExitAnim;

    public FragmentRecord() { }

    public FragmentRecord(int requestCode, BaseFragment fragment) {
        this.requestCode = requestCode;
        this.fragment    = fragment;
        this.animated    = false;
        this.currentState = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
    }

    /**
     * Only this constructor sets animated; the four anim fields keep their default zero.
     */
    public FragmentRecord(int requestCode, BaseFragment fragment, int transition) {
        this.requestCode  = requestCode;
        this.fragment     = fragment;
        this.animated     = true;
        this.currentState = LifecycleState.RESUMED;
        this.pendingState = LifecycleState.RESUMED;
    }
}
