/* Delayed work on the splash overlay: kind 4 ends it (reduced motion shows it for a moment only). */
package unnamed;

public final class DeferredTask implements Runnable {
    public final SplashView view;
    public final byte kind;

    public DeferredTask(SplashView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.finish();
    }
}
