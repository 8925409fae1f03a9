/*
 * Takes AppUpdater.runUpdate's progress lines on the worker thread and hands them to the main
 * thread. Kinds 0 (one update) and 1 (update all) show the line on the suite row through an
 * ItemResultTask; kind 2 shows it on a tool card's update button through TaskRunnable 2.
 */
package unnamed;

public final class ProgressListener {
    public final byte kind;
    /** The UpdatesFragment for kinds 0 and 1, the tool adapter's BehaviorHolder for kind 2. */
    public final Object target;
    /** The SuiteItem for kinds 0 and 1, the ToolInfo for kind 2. */
    public final Object item;

    public ProgressListener(Object target, Object item, byte kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    public final void report(String text) {
        switch (kind) {
            case 2:
                BehaviorHolder holder = (BehaviorHolder) target;
                ((ToolsFragment) holder.target).mainHandler.post(new TaskRunnable(holder, item, text, (byte) 2));
                return;
            default:
                UpdatesFragment fragment = (UpdatesFragment) target;
                fragment.handler.post(new ItemResultTask(fragment, (SuiteItem) item, text, kind));
                return;
        }
    }
}
