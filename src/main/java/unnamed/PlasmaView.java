/*
 * The plasma toy: a cloud of glowing particles. While a finger is down every particle is pulled
 * toward it, so the cloud follows the finger; lifting the finger fires the cloud off with the
 * finger's last speed and direction, it bounces off the edges and drifts back to the centre. Frames
 * come through FrameDispatcher kind 0, which calls run, posted only while running and attached,
 * like the other toy views. Status text reaches the activity through the listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.Random;

public final class PlasmaView extends View implements GameLifecycle, FrameTask {
    private static final int PARTICLES = 140;

    public final float[] x = new float[PARTICLES];
    public final float[] y = new float[PARTICLES];
    public final float[] velocityX = new float[PARTICLES];
    public final float[] velocityY = new float[PARTICLES];
    public final int[] palette = new int[3];
    public final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public final FrameDispatcher frameCallback = new FrameDispatcher(this, (byte) 0);
    public final float density;
    public final int backgroundColor;

    public StatusListener listener;
    public float width;
    public float height;
    /**
     * False until the first size change has placed the cloud at the centre.
     */
    public boolean placed;
    public float touchX;
    public float touchY;
    /**
     * The finger's smoothed velocity in px/s; it becomes the cloud's velocity when fired.
     */
    public float fingerVelocityX;
    public float fingerVelocityY;
    public long lastMoveTime;
    public boolean pulling;
    public boolean running;
    public boolean frameScheduled;
    /**
     * Uptime of the previous frame, or 0 when there is none yet.
     */
    public long lastFrameTime;
    public int shots;

    public PlasmaView(ToyActivity activity) {
        super(activity);
        setFocusable(true);
        setContentDescription("Plasma cloud. Drag to pull the cloud, lift your finger to fire it.");
        density = getResources().getDisplayMetrics().density;
        backgroundColor = activity.getColor(R.color.uf_bg);
        palette[0] = activity.getColor(R.color.uf_purple);
        palette[1] = activity.getColor(R.color.uf_cyan);
        palette[2] = activity.getColor(R.color.uf_accent);
        particlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(activity.getColor(R.color.uf_dim));
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
        updateStatus();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (!placed) {
            placed = true;
            // The cloud starts as a disc of 48 dp around the centre.
            for (int i = 0; i < PARTICLES; i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                float distance = (float) Math.sqrt(random.nextFloat()) * 48f * density;
                x[i] = w / 2f + (float) Math.cos(angle) * distance;
                y[i] = h / 2f + (float) Math.sin(angle) * distance;
            }
        }
    }

    @Override
    public void start() {
        running = true;
        lastFrameTime = 0L;
        updateStatus();
        scheduleFrame();
        invalidate();
    }

    @Override
    public void stop() {
        running = false;
        if (frameScheduled) {
            frameScheduled = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    @Override
    public void destroy() {
        stop();
        listener = null;
    }

    @Override
    public void saveState(Bundle out) {
        out.putInt("plasma_shots", shots);
    }

    @Override
    public void restoreState(Bundle in) {
        shots = in.getInt("plasma_shots", 0);
        updateStatus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) scheduleFrame();
    }

    @Override
    public void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void scheduleFrame() {
        if (frameScheduled || !isAttachedToWindow()) return;
        frameScheduled = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * One frame: moves the cloud by the time since the last frame, capped at 32 ms.
     */
    @Override
    public void run() {
        frameScheduled = false;
        if (!running) return;
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0L && width > 0) {
            step(Math.min(0.032f, (now - lastFrameTime) / 1000f));
        }
        lastFrameTime = now;
        invalidate();
        if (running && isAttachedToWindow()) scheduleFrame();
    }

    public void step(float dt) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        for (int i = 0; i < PARTICLES; i++) {
            float ax;
            float ay;
            if (pulling) {
                // A stiff spring toward the finger, so the cloud follows it closely.
                ax = (touchX - x[i]) * 22f;
                ay = (touchY - y[i]) * 22f;
            } else {
                // A weak spring back to the centre, so a fired cloud comes home after bouncing.
                ax = (centerX - x[i]) * 0.8f;
                ay = (centerY - y[i]) * 0.8f;
            }
            // Jitter keeps the particles shimmering as a cloud instead of one dot.
            ax += (random.nextFloat() - 0.5f) * 900f * density;
            ay += (random.nextFloat() - 0.5f) * 900f * density;
            float damping = pulling ? 0.90f : 0.985f;
            velocityX[i] = (velocityX[i] + ax * dt) * damping;
            velocityY[i] = (velocityY[i] + ay * dt) * damping;
            x[i] += velocityX[i] * dt;
            y[i] += velocityY[i] * dt;
            // The edges bounce the particles back with 80 percent of their speed.
            if (x[i] < 0f) {
                x[i] = 0f;
                velocityX[i] = Math.abs(velocityX[i]) * 0.8f;
            } else if (x[i] > width) {
                x[i] = width;
                velocityX[i] = -Math.abs(velocityX[i]) * 0.8f;
            }
            if (y[i] < 0f) {
                y[i] = 0f;
                velocityY[i] = Math.abs(velocityY[i]) * 0.8f;
            } else if (y[i] > height) {
                y[i] = height;
                velocityY[i] = -Math.abs(velocityY[i]) * 0.8f;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = true;
                touchX = event.getX();
                touchY = event.getY();
                fingerVelocityX = 0f;
                fingerVelocityY = 0f;
                lastMoveTime = event.getEventTime();
                updateStatus();
                scheduleFrame();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float seconds = (event.getEventTime() - lastMoveTime) / 1000f;
                if (seconds > 0f) {
                    // Half old, half new, so one jerky event does not decide the shot.
                    fingerVelocityX = fingerVelocityX * 0.5f + (event.getX() - touchX) / seconds * 0.5f;
                    fingerVelocityY = fingerVelocityY * 0.5f + (event.getY() - touchY) / seconds * 0.5f;
                }
                touchX = event.getX();
                touchY = event.getY();
                lastMoveTime = event.getEventTime();
                return true;
            }
            case MotionEvent.ACTION_UP:
                pulling = false;
                fire();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                updateStatus();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Gives every particle the finger's velocity, capped at 4000 dp/s, plus a spread of up to
     * 160 dp/s, so the cloud flies off as a loose bunch.
     */
    public void fire() {
        float speed = (float) Math.sqrt(fingerVelocityX * fingerVelocityX + fingerVelocityY * fingerVelocityY);
        float limit = 4000f * density;
        float scale = speed > limit ? limit / speed : 1f;
        for (int i = 0; i < PARTICLES; i++) {
            velocityX[i] = fingerVelocityX * scale + (random.nextFloat() - 0.5f) * 320f * density;
            velocityY[i] = fingerVelocityY * scale + (random.nextFloat() - 0.5f) * 320f * density;
        }
        shots++;
        Haptics.vibrate(getContext(), 20, 180);
        updateStatus();
        scheduleFrame();
    }

    public void updateStatus() {
        if (listener == null) return;
        String text;
        if (pulling) {
            text = "Pulling the cloud · lift to fire";
        } else if (shots > 0) {
            text = shots + (shots == 1 ? " shot" : " shots") + " fired · drag to pull again";
        } else {
            text = "Drag to pull the cloud, then lift to fire it";
        }
        ((ActivityHolder) listener).activity.setStatusText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < PARTICLES; i++) {
            particlePaint.setColor(palette[i % 3]);
            particlePaint.setAlpha(40);
            canvas.drawCircle(x[i], y[i], 7f * density, particlePaint);
            particlePaint.setAlpha(230);
            canvas.drawCircle(x[i], y[i], 2.2f * density, particlePaint);
        }
        canvas.drawText("drag to pull · lift to fire", getWidth() / 2f, getHeight() - 22f * density, textPaint);
    }
}
