/*
 * A process-wide singleton that owns a LifecycleRegistry and counts started and resumed
 * activities. The first resume sends ON_RESUME only once; on later first resumes, it cancels the
 * pending delayed task instead.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements Dispatcher {

  public static final ProcessLifecycle INSTANCE = new ProcessLifecycle();

  public int startedCount;
  public int resumedCount;
  public boolean dispatchOnResume = true;
  public boolean dispatchOnPause = true;

  public Handler handler;
  public final LifecycleRegistry registry = new LifecycleRegistry(this);

  public final TargetTask resumeDelayTask = new TargetTask(this, (byte) 20);
  public final BehaviorHolder stopDelayTask = new BehaviorHolder(this, (byte) 23);

  @Override
  public final LifecycleRegistry getLifecycle() {
    return registry;
  }

  public final void activityResumed() {
    resumedCount++;
    if (resumedCount == 1) {
      if (dispatchOnResume) {
        registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
        dispatchOnResume = false;
      } else {
        // handler must be assigned before a later first resume reaches this line, or the call
        // throws a NullPointerException.
        handler.removeCallbacks(resumeDelayTask);
      }
    }
  }


}
