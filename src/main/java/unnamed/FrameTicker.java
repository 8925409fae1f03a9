/*
 * Choreographer frame callback for two views, picked by kind. Kind 0 keeps the splash animation
 * redrawing until all its phases have played (1980 ms after its clock started), then finishes it.
 * Kind 2 steps the sandbox: grains pour in at the finger, fall one cell a frame, slide off
 * diagonally when the cell below is taken, and come to rest in piles.
 */
package unnamed;

import android.os.SystemClock;
import android.view.Choreographer;

public final class FrameTicker implements Choreographer.FrameCallback {
    /**
     * The splash's last phase, the loading line's fill, is complete at this elapsed time.
     */
    private static final long SPLASH_END_MS = 1980L;

    public final Object target;
    public final byte kind;

    public FrameTicker(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        switch (kind) {
            case 0: {
                SplashView splash = (SplashView) target;
                if (splash.finished) return;
                splash.invalidate();
                if (splash.startTime != 0 && SystemClock.uptimeMillis() - splash.startTime >= SPLASH_END_MS) {
                    splash.finish();
                } else {
                    Choreographer.getInstance().postFrameCallback(this);
                }
                return;
            }
            default: {
                PourView view = (PourView) target;
                view.frameScheduled = false;
                if (!view.running) return;
                byte[] cells = view.cells;
                int cols = view.gridCols;
                int rows = view.gridRows;
                if (cells.length != 0) {
                    // The colour changes every 1.5 s of pouring, so piles build up in bands.
                    long now = SystemClock.uptimeMillis();
                    if (view.startTime == 0L) view.startTime = now;
                    // Pours at most every 16 ms: a few grains scattered around the finger's cell.
                    if (view.touching && now - view.lastTouchTime >= 16L) {
                        view.lastTouchTime = now;
                        int col = (int) (view.touchX / view.cellSize);
                        int row = (int) (view.touchY / view.cellSize);
                        byte color = (byte) (1 + (int) ((now - view.startTime) / 1500L % 5));
                        for (int i = 0; i < 4; i++) {
                            int c = col + view.random.nextInt(5) - 2;
                            int r = row + view.random.nextInt(3) - 1;
                            if (c >= 0 && c < cols && r >= 0 && r < rows && cells[r * cols + c] == 0) {
                                cells[r * cols + c] = color;
                            }
                        }
                    }
                    // Bottom-up, so a grain moves at most one cell per frame.
                    for (int r = rows - 2; r >= 0; r--) {
                        // Alternating the sweep direction keeps piles from leaning to one side.
                        boolean leftFirst = view.random.nextBoolean();
                        for (int i = 0; i < cols; i++) {
                            int c = leftFirst ? i : cols - 1 - i;
                            int index = r * cols + c;
                            byte grain = cells[index];
                            if (grain == 0) continue;
                            int below = index + cols;
                            if (cells[below] == 0) {
                                cells[below] = grain;
                                cells[index] = 0;
                                continue;
                            }
                            int side = view.random.nextBoolean() ? -1 : 1;
                            if (c + side >= 0 && c + side < cols && cells[below + side] == 0) {
                                cells[below + side] = grain;
                                cells[index] = 0;
                            } else if (c - side >= 0 && c - side < cols && cells[below - side] == 0) {
                                cells[below - side] = grain;
                                cells[index] = 0;
                            }
                        }
                    }
                }
                view.invalidate();
                if (view.isAttachedToWindow()) view.scheduleFrame();
            }
        }
    }
}
