/*
 * Runs one of several jobs, chosen by kind, when the Choreographer calls doFrame. Kind 0 runs a
 * FrameTask, kind 1 steps a bubble simulation on a GravityView, kind 2 posts a delayed StartupTask
 * on the main thread, and any other kind steps a tilt-driven ball through a MazeView maze. The
 * physics branches read tilt and timing fields from the view, update positions in place, redraw,
 * and request the next frame only while the view is still running and attached, so the loop stops
 * by itself. Each physics step caps its time delta, so a long gap between frames advances the
 * simulation by at most 32 ms.
 */
package unnamed;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.ArrayList;
import java.util.Random;

public final class FrameDispatcher implements Choreographer.FrameCallback {

    /**
     * Selects the branch in doFrame and so fixes the runtime type that target must have; a
     * mismatch fails with ClassCastException at the cast.
     */
    public final byte kind;

    public final Object target;

    /**
     * Builds a kind 2 dispatcher around a Context; the initializer argument is not used.
     */
    public FrameDispatcher(final ProfileInstallerInitializer ignored, final Context context) {

        this.kind = 2;

        this.target = context;

    }

    /**
     * The caller must pair kind with a target of the matching type: 0 with FrameTask, 1 with
     * GravityView, 2 with Context, and any other value with MazeView.
     */
    public FrameDispatcher(final Object target, final byte kind) {

        this.kind = kind;

        this.target = target;

    }

    @Override
    public final void doFrame(final long frameTimeNanos) {

        switch (kind) {

            case 0: {

                ((FrameTask) target).run();

                break;

            }
            case 1: {

                final GravityView view = (GravityView) target;

                // Cleared as soon as the callback runs, before any early exit, so the flag is not
                // left set on a view that has stopped.
                view.frameScheduled = false;

                if (view.running) {

                    // A zero lastFrameTime means there is no previous frame time. This frame only
                    // records the timestamp and moves nothing.
                    if (view.lastFrameTime == 0) {

                        view.lastFrameTime = frameTimeNanos;

                    } else {

                        // The delta is in seconds and capped at 32 ms: a 100 ms gap gives dt =
                        // 0.032, and a 16.7 ms gap gives about 0.0167.
                        final float dt = Math.min(0.032f, (frameTimeNanos - view.lastFrameTime) / 1_000_000_000f);

                        view.lastFrameTime = frameTimeNanos;

                        // Deltas under 1 ms skip the physics, but the view is still redrawn and
                        // rescheduled below.
                        if (dt >= 0.001f) {

                            final ArrayList<Bubble> bubbles = view.orbs;

                            final int count = bubbles.size();

                            for (int i = 0; i < count; i++) {

                                final Bubble bubble = bubbles.get(i);

                                // Keeps each bubble's position from before this step; the mode 3
                                // pull is measured from these values.
                                bubble.prevX = bubble.x;

                                bubble.prevY = bubble.y;

                                float ax;

                                float ay;

                                // Tilt is scaled by 80 into acceleration, or by 80 × 0.18 = 14.4
                                // in mode 1. Mode 4 reverses both signs, and modes not listed get
                                // no tilt force.
                                if (view.mode == 1) {

                                    ax = -view.tiltX * 80f * 0.18f;

                                    ay = view.tiltY * 80f * 0.18f;

                                } else if (view.mode == 0) {

                                    ax = -view.tiltX * 80f;

                                    ay = view.tiltY * 80f;

                                } else if (view.mode == 4) {

                                    ax = view.tiltX * 80f;

                                    ay = -view.tiltY * 80f;

                                } else if (view.mode == 3) {

                                    // Pull towards the centre point, weaker with distance.
                                    final float dx = view.centerX - bubble.prevX;

                                    final float dy = view.centerY - bubble.prevY;

                                    // Adding 1 keeps dist positive, so the divisions below cannot
                                    // divide by zero when a bubble sits exactly on the centre.
                                    float dist = (float) sqrt(dx * dx + dy * dy) + 1f;

                                    // Strength falls off with squared distance and is capped. At
                                    // dist 100 it is 6,000,000 / 12,000 = 500; at dist 1 the raw
                                    // value of about 2998 is clamped to 1100.
                                    float strength = min(1100f, 3000f * 2000f / (dist * dist + 2000f));

                                    ax = dx / dist * strength;

                                    ay = dy / dist * strength;

                                } else {

                                    ax = 0f;

                                    ay = 0f;

                                }

                                // When view.gyroscope is set, each bubble also gets an
                                // acceleration perpendicular to its offset from the centre, scaled
                                // by gyroZ, which swirls the bubbles around the centre.
                                if (view.gyroscope != null) {

                                    ax += -(bubble.y - view.centerY) * view.gyroZ * 1.8f;

                                    ay += (bubble.x - view.centerX) * view.gyroZ * 1.8f;

                                }

                                // Integrates the acceleration, then damps the velocity by 0.5%
                                // each step.
                                bubble.velocityX = (bubble.velocityX + ax * dt) * 0.995f;

                                bubble.velocityY = (bubble.velocityY + ay * dt) * 0.995f;

                                final float speed = (float) sqrt(bubble.velocityX * bubble.velocityX
                                        + bubble.velocityY * bubble.velocityY);

                                // Caps speed at 2400 while keeping direction: a velocity of (3000,
                                // 4000), speed 5000, becomes (1440, 1920).
                                if (speed > 2400f) {

                                    bubble.velocityX = bubble.velocityX / speed * 2400f;

                                    bubble.velocityY = bubble.velocityY / speed * 2400f;

                                }

                                bubble.x += bubble.velocityX * dt;

                                bubble.y += bubble.velocityY * dt;

                                // An edge hit clamps the bubble inside and forces its velocity to
                                // point inward at 72% of its size, so a bubble never stays
                                // outside; every hit calls pulse.
                                if (bubble.x < bubble.radius) {

                                    bubble.x = bubble.radius;

                                    bubble.velocityX = abs(bubble.velocityX) * 0.72f;

                                    view.pulse();

                                } else if (bubble.x > view.width - bubble.radius) {

                                    bubble.x = view.width - bubble.radius;

                                    bubble.velocityX = -abs(bubble.velocityX) * 0.72f;

                                    view.pulse();

                                }

                                // The bottom limit is floorY, not the view height.
                                if (bubble.y < bubble.radius) {

                                    bubble.y = bubble.radius;

                                    bubble.velocityY = abs(bubble.velocityY) * 0.72f;

                                    view.pulse();

                                } else if (bubble.y > view.floorY - bubble.radius) {

                                    bubble.y = view.floorY - bubble.radius;

                                    bubble.velocityY = -abs(bubble.velocityY) * 0.72f;

                                    view.pulse();

                                }

                            }

                            // Overlap pass over every pair exactly once (j > i), run after all
                            // bubbles have moved.
                            final int bubbleCount = bubbles.size();

                            for (int i = 0; i < bubbleCount; i++) {

                                final Bubble first = bubbles.get(i);

                                for (int j = i + 1; j < bubbleCount; j++) {

                                    final Bubble second = bubbles.get(j);

                                    final float dx = second.x - first.x;

                                    final float dy = second.y - first.y;

                                    final float minimum = first.radius + second.radius;

                                    final float distanceSquared = dx * dx + dy * dy;

                                    // Skips pairs that do not overlap, and pairs at the same
                                    // point, where the normal would need a division by zero.
                                    if (distanceSquared >= minimum * minimum

                                            || distanceSquared <= 0.0001f) continue;

                                    final float distance = (float) sqrt(distanceSquared);

                                    final float nx = dx / distance;

                                    final float ny = dy / distance;

                                    final float overlap = minimum - distance;

                                    // Each bubble of the pair moves out by half the overlap along
                                    // the normal, so this pair just touches afterwards.
                                    first.x -= nx * overlap * 0.5f;

                                    first.y -= ny * overlap * 0.5f;

                                    second.x += nx * overlap * 0.5f;

                                    second.y += ny * overlap * 0.5f;

                                    final float relative = ((second.velocityX - first.velocityX) * nx)

                                            + ((second.velocityY - first.velocityY) * ny);

                                    // The impulse applies only while the pair is closing along the
                                    // normal. Splitting it equally reverses the closing speed and
                                    // scales it by 0.85: a relative of -100 gives impulse 92.5 and
                                    // a new relative of +85.
                                    if (relative < 0f) {

                                        final float impulse = relative * -1.85f * 0.5f;

                                        first.velocityX -= nx * impulse;

                                        first.velocityY -= ny * impulse;

                                        second.velocityX += nx * impulse;

                                        second.velocityY += ny * impulse;

                                    }

                                }

                            }

                        }

                    }

                    // Redraws whenever the view is running, even on a first or skipped frame. The
                    // next frame is requested only if the view is still running and attached.
                    view.invalidate();

                    if (view.running && view.isAttachedToWindow()) view.scheduleFrame();

                }

                break;

            }
            case 2: {

                final Context context = (Context) target;

                // From API 28 the handler is asynchronous, so its messages are not held back by
                // synchronization barriers on the main looper.
                Handler mainThreadHandler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());

                Random r = new Random();

                int delay = r.nextInt(max(1000, 1));

                // nextInt(1000) gives 0 to 999, so StartupTask runs between 5000 and 5999 ms from
                // now.
                mainThreadHandler.postDelayed(new StartupTask(context, (byte) 1), delay + 5000);

                break;

            }
            default:

                // Every kind other than 0, 1 and 2 is a MazeView step.
                final MazeView view = (MazeView) target;

                view.frameScheduled = false;

                // Needs a running, unfinished game and a positive cell size; otherwise nothing is
                // redrawn or rescheduled.
                if (view.wantsRunning && !view.won && !(view.cellSize <= 0f)) {

                    if (view.wantsRunning && !view.won) {

                        // sensorStartTime serves as the previous frame time here. Zero means there
                        // is none yet, so the first frame only records it.
                        if (view.sensorStartTime == 0) {

                            view.sensorStartTime = frameTimeNanos;

                        } else {

                            final float dt = min(0.032f, (frameTimeNanos

                                    - view.sensorStartTime) / 1_000_000_000f);

                            view.sensorStartTime = frameTimeNanos;

                            // The run timer starts on the first frame where either tilt exceeds
                            // 0.35, not when stepping begins.
                            if (view.runStartedAt == 0L && (abs(view.tiltX) > 0.35f || abs(view.tiltY) > 0.35f)) {

                                view.runStartedAt = SystemClock.elapsedRealtime();

                            }

                            // Dividing the tilt by 9.81 gives acceleration as a fraction of
                            // gravity, which is then scaled by 12 cells per second squared. With
                            // cellSize 40, full tilt and dt 0.016, the velocity grows by 7.68 in
                            // one frame.
                            final float ax = -view.tiltX / 9.81f;

                            final float ay = view.tiltY / 9.81f;

                            view.ballVelocityX += ax * dt * view.cellSize * 12f;

                            view.ballVelocityY += ay * dt * view.cellSize * 12f;

                            view.ballVelocityX *= 0.992f;

                            view.ballVelocityY *= 0.992f;

                            // Tiny speeds snap to zero: under 2% of a cell per second, which is
                            // 0.8 with cellSize 40. This lets the ball come to rest instead of
                            // creeping.
                            if (Math.abs(view.ballVelocityX) < view.cellSize * 0.02f) view.ballVelocityX = 0f;

                            if (Math.abs(view.ballVelocityY) < view.cellSize * 0.02f) view.ballVelocityY = 0f;

                            // Speed on each axis is capped at 9 cells per second, which is 360
                            // with cellSize 40.
                            final float maxVelocity = view.cellSize * 9f;

                            view.ballVelocityX = max(-maxVelocity, min(maxVelocity, view.ballVelocityX));

                            view.ballVelocityY = max(-maxVelocity, min(maxVelocity, view.ballVelocityY));

                            view.ballX += view.ballVelocityX * dt;

                            view.ballY += view.ballVelocityY * dt;

                            // These board bounds are computed here but applied only after the wall
                            // collisions, as a final clamp.
                            final float minX = view.boardOffsetX + view.ballRadius;

                            final float maxX = view.boardOffsetX + view.maze.columns * view.cellSize - view.ballRadius;

                            final float minY = view.boardOffsetY + view.ballRadius;

                            final float maxY = view.boardOffsetY + view.maze.rows * view.cellSize - view.ballRadius;

                            // Runs at most two collision passes. A second pass runs only if the
                            // first moved the ball, since pushing it out of one wall can push it
                            // into another.
                            for (int pass = 0; pass < 2; pass++) {

                                boolean changed = false;

                                for (int y = 0; y < view.maze.rows; y++) {

                                    for (int x = 0; x < view.maze.columns; x++) {

                                        // Cells outside the grid count as walls.
                                        if (x >= 0 && y >= 0 && x < view.maze.columns && y < view.maze.rows

                                                && !view.maze.walls[x][y]) continue;

                                        final float left = view.boardOffsetX + x * view.cellSize;

                                        final float top = view.boardOffsetY + y * view.cellSize;

                                        final float right = left + view.cellSize;

                                        final float bottom = top + view.cellSize;

                                        // Closest point of this wall cell to the ball centre; the
                                        // ball touches the cell when that point lies within
                                        // ballRadius.
                                        float closestX = max(left, min(view.ballX, right));

                                        float closestY = max(top, min(view.ballY, bottom));

                                        float deltaX = view.ballX - closestX;

                                        float deltaY = view.ballY - closestY;

                                        if (deltaX * deltaX + deltaY * deltaY < view.ballRadius * view.ballRadius) {

                                            changed = true;

                                            float nx;

                                            float ny;

                                            float depth;

                                            // When the centre is inside the cell, the ball is
                                            // pushed out through the nearest face. The depth is
                                            // the radius plus the distance to that face, so the
                                            // ball ends fully outside. Ties favour left, then
                                            // right, then top.
                                            if (view.ballX > left && view.ballX < right && view.ballY > top && view.ballY < bottom) {

                                                final float fromLeft = view.ballX - left;

                                                final float fromRight = right - view.ballX;

                                                final float fromTop = view.ballY - top;

                                                final float fromBottom = bottom - view.ballY;

                                                final float minimum = min(min(fromLeft, fromRight),

                                                        min(fromTop, fromBottom));

                                                if (minimum == fromLeft) {

                                                    nx = -1f;

                                                    ny = 0f;

                                                    depth = view.ballRadius + fromLeft;

                                                } else if (minimum == fromRight) {

                                                    nx = 1f;

                                                    ny = 0f;

                                                    depth = view.ballRadius + fromRight;

                                                } else if (minimum == fromTop) {

                                                    nx = 0f;

                                                    ny = -1f;

                                                    depth = view.ballRadius + fromTop;

                                                } else {

                                                    nx = 0f;

                                                    ny = 1f;

                                                    depth = view.ballRadius + fromBottom;

                                                }

                                            } else {

                                                // When the centre is outside the cell, the normal
                                                // runs from the closest point to the centre, and the
                                                // depth is how far the ball reaches past that point.
                                                // A centre lying on the cell edge gives no
                                                // direction, and that cell is skipped.
                                                nx = view.ballX - closestX;

                                                ny = view.ballY - closestY;

                                                depth = (float) sqrt(nx * nx + ny * ny);

                                                if (depth < 0.0001f) continue;

                                                nx /= depth;

                                                ny /= depth;

                                                depth = view.ballRadius - depth;

                                            }

                                            if (depth <= 0f) continue;

                                            // Pushes the ball out by the depth plus 0.35, so it
                                            // sits clear of the wall rather than exactly on its
                                            // boundary.
                                            view.ballX += nx * (depth + 0.35f);

                                            view.ballY += ny * (depth + 0.35f);

                                            final float relative = view.ballVelocityX * nx + view.ballVelocityY * ny;

                                            // Only velocity heading into the wall changes.
                                            // Subtracting 1.28 times the normal component leaves
                                            // -0.28 of it, so a normal speed of -100 becomes +28.
                                            if (relative < 0f) {

                                                final float impulse = 1.28f * relative;

                                                view.ballVelocityX -= nx * impulse;

                                                view.ballVelocityY -= impulse * ny;

                                                final long now = SystemClock.elapsedRealtime();

                                                // Plays the wall-hit haptic tick at most once every
                                                // 80 ms, with frameTime holding the time of the last
                                                // tick.
                                                if (now - view.frameTime >= 80) {

                                                    view.frameTime = now;

                                                    Haptics.vibrate(view.getContext(), 10, 80);

                                                }

                                            }

                                        }

                                    }

                                }

                                if (!changed) break;

                            }

                            view.ballX = max(minX, min(maxX, view.ballX));

                            view.ballY = max(minY, min(maxY, view.ballY));

                            // The goal is the centre of the cell at maze.goalX, maze.goalY.
                            // Coming within ballRadius plus 0.16 of a cell of it wins.
                            final float exitX = view.boardOffsetX + (view.maze.goalX + 0.5f) * view.cellSize;

                            final float exitY = view.boardOffsetY + (view.maze.goalY + 0.5f) * view.cellSize;

                            final float deltaX = view.ballX - exitX;

                            final float deltaY = view.ballY - exitY;

                            final float finish = view.ballRadius + view.cellSize * 0.16f;

                            if (deltaX * deltaX + deltaY * deltaY < finish * finish) {

                                // Adds the open run interval to accumulatedElapsed before
                                // elapsedMillis is read.
                                if (view.runStartedAt > 0L) {

                                    view.accumulatedElapsed += SystemClock.elapsedRealtime() - view.runStartedAt;

                                    view.runStartedAt = 0L;

                                }

                                // Setting won and clearing wantsRunning ends the loop, because the
                                // check below no longer reschedules.
                                view.won = true;

                                view.wantsRunning = false;

                                final long elapsed = view.elapsedMillis();

                                // A stored best of zero means there is no best yet. A new best is
                                // saved to preferences under bestKey with apply, which writes
                                // asynchronously.
                                if (view.bestMillis == 0L || elapsed < view.bestMillis) {

                                    view.bestMillis = elapsed;

                                    view.lastBestLevel = -1L;

                                    Prefs.of(view.getContext()).edit()

                                            .putLong(view.bestKey(), view.bestMillis).apply();

                                }

                                Haptics.playPattern(view.getContext(), new long[]{0, 24, 42, 48},

                                        new int[]{0, 180, 0, 255});

                                view.updateTitle();

                                view.invalidate();

                            }

                        }

                    }

                    // Redraws on every frame that passed the outer check, then requests another
                    // frame only while the game is still live and attached.
                    view.invalidate();

                    if (view.wantsRunning && !view.won && view.isAttachedToWindow()) view.scheduleFrame();

                }

        }

    }

}
