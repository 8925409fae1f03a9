/*
 * Runs an interactive sandbox view that paints coloured orbs over a grid and takes tilt, rotation
 * and touch input. Sensor callbacks low-pass the accelerometer and gyroscope into tiltX, tiltY and
 * gyroZ. Touch handlers push nearby orbs or spawn bursts, and onDraw paints the scene from the orb
 * list. Frames are posted through the Choreographer with frameCallback, guarded by frameScheduled
 * and only while the view is attached. start registers the sensors and sets running, and stop
 * undoes both. Mode changes, resets and bursts record the mode and orb count through Prefs and
 * refresh the status text through the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;

import com.dralenia.hub.R;
import com.dralenia.hub.play.ToyActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * The view receives both sensors through one SensorEventListener method and takes its start, stop,
 * destroy and state-saving calls through GameLifecycle.
 */
public final class GravityView extends View implements SensorEventListener, GameLifecycle {

  /**
   * Gravity modes are plain ints. setMode and restoreState clamp any value into 0..4, and modeName
   * falls back to Earth for anything it does not recognise.
   */
  private static final int ATTRACT = 0, MOON = 1, ZERO_G = 2, ORBIT = 3, REVERSE = 4;

  /**
   * resetOrbs creates this many orbs. Taps can grow the list further, up to the cap of 90 kept in
   * onTouchEvent.
   */
  private static final int ORB_COUNT = 44;

  // the accelerometer sensor
  public final Sensor accelerometer;

  // the device gyroscope
  public final Sensor gyroscope;

  // the display density
  public final float density;

  // the grid spacing
  public final float gridSpacing;

  // the main background color
  public final int backgroundColor;

  // the orb colors
  public final int[] palette = new int[5];

  // the array of orbs
  public final ArrayList orbs = new ArrayList();
  /**
   * Anti-aliased stroke paint for the grid lines. onDraw sets its alpha to 50 on every frame.
   */
  public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // the text paint
  public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Dimmer, smaller monospace paint for the bottom hint line, which onDraw centre-aligns.
   */
  public final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // the fill paint for the orbs
  public final Paint orbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // the glow paint for the orbs
  public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // the trail paint
  public final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  // the paint which represents an accent color
  public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // the random instance
  public final Random random = new Random();
  // the frame dispatch class instance
  public final FrameDispatcher frameCallback;

  // the sensor manager
  public final SensorManager sensorManager;
  // the view width
  public float width, height;

  // the vertical position for the floor
  public float floorY;

  // the center point for the effects
  public float centerX, centerY;

  // the x and y axis tilt for the accelerometer
  public float tiltX, tiltY;

  // the smoothed gyroscope z-axis rotation rate
  public float gyroZ;

  // the touch input information
  public float touchX, touchY, dragDistance;
  /**
   * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. ACTION_MOVE does nothing while
   * it is false.
   */
  public boolean dragging;

  // the last frame time
  public long lastFrameTime;

  // the last haptic time which is used to rate-limit haptic pulses
  public long lastHapticTime;
  // the current gravity mode
  public int mode;
  // the status listener
  public StatusListener listener;

  // label cache so the labels aren't rebuilt on every frame
  public String titleText = "";
  /**
   * -1 never equals a valid mode, so the first draw always builds titleText. setMode and
   * restoreState reset it to -1 to force a rebuild.
   */
  public int lastMode = -1;
  public String countText = "";
  /**
   * -1 never equals a list size, so the first draw always builds countText.
   */
  public int lastOrbCount = -1;

  /**
   * Density-based sizes, colours and sensors are read once here, and all paints are configured
   * here. As a result, onDraw only changes colour, alpha and alignment.
   */
  public GravityView(ToyActivity activity) {
    super(activity, null);

    // set this view to be focusable
    this.setFocusable(true);

    // set the content description
    this.setContentDescription("Gravity sandbox. Tilt to change gravity, rotate to stir, drag to throw orbs.");

    // get the display density
    this.density = this.getResources().getDisplayMetrics().density;

    // get the scaled density
    float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;

    // calculate the grid spacing
    this.gridSpacing = 42f * density;

    // set the background color for this view
    this.backgroundColor = activity.getColor(R.color.uf_bg);

    // create the frame callback dispatcher
    this.frameCallback = new FrameDispatcher(this, (byte) 1);

    // Without a sensor service, sensorManager and both sensors stay null. start then skips
    // registration, and the hint falls back to the tilt-only wording.
    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    gyroscope = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;

    // get the color resources
    this.palette[0] = activity.getColor(R.color.uf_green);
    // spawnOrb picks one of these five colours at random per orb, and the array length is the
    // bound for nextInt.
    this.palette[1] = activity.getColor(R.color.uf_cyan);
    this.palette[2] = activity.getColor(R.color.uf_accent);
    this.palette[3] = activity.getColor(R.color.uf_gold);
    this.palette[4] = activity.getColor(R.color.uf_purple);

    // set the border color on the paint
    this.borderPaint.setColor(activity.getColor(R.color.uf_border));

    // set the paint to stroke only
    this.borderPaint.setStyle(Paint.Style.STROKE);

    // set the border stroke width
    this.borderPaint.setStrokeWidth(density);

    // set the color on the text paint
    this.textPaint.setColor(activity.getColor(R.color.uf_text));

    // set the typeface on the text paint
    this.textPaint.setTypeface(Typeface.MONOSPACE);

    // set the text size for the paint
    this.textPaint.setTextSize(11f * scaledDensity);

    // set the hint paint color
    this.hintPaint.setColor(activity.getColor(R.color.uf_dim));

    // set the typeface for the hint paint
    this.hintPaint.setTypeface(Typeface.MONOSPACE);

    // set the text size for the hint paint
    this.hintPaint.setTextSize(10f * scaledDensity);
    // Orb cores and glows are filled, while trails are round-capped strokes 2 dp wide. Their
    // colours are set per orb in onDraw.
    this.orbFillPaint.setStyle(Paint.Style.FILL);
    this.glowPaint.setStyle(Paint.Style.FILL);
    this.trailPaint.setStyle(Paint.Style.STROKE);
    this.trailPaint.setStrokeWidth(2f * density);
    this.trailPaint.setStrokeCap(Paint.Cap.ROUND);
    // Accent stroke for the orbit rings. onDraw sets a different alpha for each ring.
    this.accentPaint.setColor(activity.getColor(R.color.uf_accent));
    this.accentPaint.setStyle(Paint.Style.STROKE);
    this.accentPaint.setStrokeWidth(2f * density);
  }

  // returns the current mode
  public int getMode() {
    return this.mode;
  }

  /**
   * Accuracy changes are ignored; only the values delivered to onSensorChanged are used.
   */
  @Override
  public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
  }

  @Override
  public final void onAttachedToWindow() {
    // scheduleFrame refuses to post while the view is detached, so posting here resumes a loop
    // that start began before attachment.
    super.onAttachedToWindow();

    // if we are not running we don't need to attach the frame callback below
    if (!this.running) {

      // return immediately
      return;
    }

    // schedule a frame
    this.scheduleFrame();
  }

  /**
   * Stopping here removes any pending frame callback and unregisters the sensors, so nothing keeps
   * running for a detached view.
   */
  @Override
  public final void onDetachedFromWindow() {

    // stop the view
    this.stop();

    // call super
    super.onDetachedFromWindow();
  }

  @Override
  public final void onDraw(final Canvas graphics) {
    super.onDraw(graphics);

    // draw the background
    graphics.drawColor(this.backgroundColor);

    // set the alpha on the border paint
    this.borderPaint.setAlpha(50);

    // get the grid spacing
    float gridSpacing = this.gridSpacing;

    // all the vertical lines
    var i = gridSpacing;
    // Vertical lines run from 44 dp below the top to 36 dp above the bottom, one every
    // gridSpacing. For example, a 1080-pixel width at density 2.5 gives a spacing of 105 and ten
    // lines, at 105, 210 and so on up to 1050.
    while (i < this.width) {

      // draw the grid line
      graphics.drawLine(
          i, 44f * this.density, i, this.height - 36f * this.density, this.borderPaint);

      // add on the spacing and check the limit
      i += gridSpacing;
    }

    // Horizontal lines start one spacing below the 44 dp top band and stop before floorY. They are
    // inset 14 dp from each side.
    var j = (44f * density) + gridSpacing;
    while (j < floorY) {
      graphics.drawLine(14f * density, j, width - 14f * density, j, borderPaint);
      j += gridSpacing;
    }

    // check if the orbit mode is active
    if (mode == ORBIT) {
      // Ring sizes come from the shorter side. A 1080 by 1920 view gives a radius of 194.4, and
      // the rings are drawn at 1.35, 1 and 0.62 times that, with alphas 40, 140 and 80.
      float orbitRadius = Math.min(width, height) * 0.18f;

      // get the accent paint
      var paint = this.accentPaint;

      // set the alpha value on the paint
      paint.setAlpha(40);

      // draw the circle
      graphics.drawCircle(this.centerX, this.centerY, orbitRadius * 1.35f, paint);

      // set the alpha value on the accent paint
      paint.setAlpha(140);

      // draw the circle
      graphics.drawCircle(this.centerX, this.centerY, orbitRadius, paint);

      // set the alpha value on the accent paint
      paint.setAlpha(80);

      // draw the circle
      graphics.drawCircle(this.centerX, this.centerY, orbitRadius * 0.62f, paint);
    }

    // get the array list of orbs
    var orbs = this.orbs;

    // iterate through the orbs
    var index = 0;
    // count is read once and reused for the ORBS label, so the label shows the size at the start
    // of this draw.
    var count = orbs.size();
    while (index < count) {

      // get the orb out for this position
      var orb = (Bubble) orbs.get(index);

      // set the color on the paint
      var paint = this.trailPaint;
      // Each orb is drawn in layers: a trail line from its previous position to its current one,
      // two translucent glows at 3.2 and 1.9 times its radius, an opaque core, and a white
      // highlight shifted up and left by 0.3 of its radius.
      paint.setColor(orb.color);

      // set the alpha
      paint.setAlpha(70);

      // draw the trail
      graphics.drawLine(orb.prevX, orb.prevY, orb.x, orb.y, paint);

      // set the color on the paint
      paint = this.glowPaint;
      paint.setColor(orb.color);

      // set the alpha
      paint.setAlpha(28);

      // draw the outer glow circle
      graphics.drawCircle(orb.x, orb.y, orb.radius * 3.2f, paint);

      // set the alpha on the glow paint
      paint.setAlpha(55);

      // draw the inner glow circle
      graphics.drawCircle(orb.x, orb.y, orb.radius * 1.9f, paint);

      // get the color of the orb on the fill paint
      paint = this.orbFillPaint;
      paint.setColor(orb.color);

      // set the alpha on the fill paint
      paint.setAlpha(235);

      // draw the core
      graphics.drawCircle(orb.x, orb.y, orb.radius, paint);

      // set the color and alpha on the fill paint and draw the sparkle
      paint.setColor(Color.WHITE);
      // setColor also replaces the alpha, so setAlpha must come after it. The highlight ends at
      // alpha 180.
      paint.setAlpha(180);

      // draw the sparkle
      graphics.drawCircle(orb.x - orb.radius * 0.3f, orb.y - orb.radius * 0.3f, orb.radius * 0.3f, paint);

      // increment the index
      index++;
    }

    // get the text paint from the stored class instance
    var labelPaint = this.textPaint;

    // set the text align to left otherwise this is drawn using the last value
    labelPaint.setTextAlign(Paint.Align.LEFT);

    // build the label if it changed
    if (lastMode != mode) {
      // The title is rebuilt only when the mode differs from the one last drawn.
      lastMode = mode;
      titleText = "GRAVITY / " + modeName(mode).toUpperCase(Locale.US);
    }

    // draw the label
    graphics.drawText(titleText, 18f * density, 28f * density, labelPaint);

    // set the text align on the mode count text
    labelPaint.setTextAlign(Paint.Align.RIGHT);

    // draw the count label
    if (lastOrbCount != count) {
      lastOrbCount = count;
      countText = count + " ORBS";
    }
    // The text is right aligned, so x is its right edge, 18 dp in from the view's width.
    graphics.drawText(countText, this.width - 18f * this.density, 28f * this.density, labelPaint);

    // set the align to center for the hint text
    this.hintPaint.setTextAlign(Paint.Align.CENTER);

    // draw the center aligned hint font
    graphics.drawText(
        this.gyroscope != null
            ? "tilt to pull · rotate to stir · drag to throw · tap to burst"
            : "tilt to pull · drag to throw · tap to burst",
        this.centerX,
        this.height - 22f * this.density,
        this.hintPaint);
  }

  @Override
  public final void onSensorChanged(final SensorEvent event) {

    // low-pass the tilt and rotation
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // Exponential smoothing with factor 0.18 moves the stored value 18 percent of the way toward
      // each reading. For example, starting from 0 with a reading of 9.8 gives 1.764 after the
      // first event.
      tiltX += (event.values[0] - tiltX) * 0.18f;
      tiltY += (event.values[1] - tiltY) * 0.18f;
    } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
      // Only the gyroscope's z-axis rotation rate is kept.
      gyroZ += (event.values[2] - gyroZ) * 0.18f;
    }
  }

  @Override
  public final void onSizeChanged(
      final int newWidth, final int newHeight, final int oldWidth, final int oldHeight) {

    // call super.onSizeChanged
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

    // set the width and height of the view
    width = newWidth;
    height = newHeight;

    // compute the center and the floor height
    centerX = newWidth / 2f;
    centerY = newHeight / 2f;
    // The floor sits 38 dp above the bottom edge. Spawning and resize clamping keep orbs above it.
    floorY = newHeight - 38f * this.density;

    // get the orbs
    var orbs = this.orbs;
    // An empty list is filled on a size change. Otherwise the existing orbs are kept and pulled
    // back inside the new bounds.
    if (orbs.isEmpty()) {

      // reset the orbs
      resetOrbs();

    } else {
      var index = 0;
      var count = orbs.size();
      while (index < count) {
        var orb = (Bubble) orbs.get(index);

        // clamp the orb x position
        float minW = orb.radius;
        float maxW = newWidth - orb.radius;
        // Each orb is kept within one radius of the sides. If the view is narrower than two radii,
        // the outer max makes the result the radius itself.
        orb.x = Math.max(minW, Math.min(maxW, orb.x));

        // clamp the orb y position
        float minH = orb.radius;
        float maxH = floorY - orb.radius;
        // Vertically, each orb stays between one radius below the top and one radius above floorY.
        orb.y = Math.max(minH, Math.min(maxH, orb.y));

        index++;
      }
    }
  }

  @Override
  public final boolean onTouchEvent(final MotionEvent event) {
    switch (event.getActionMasked()) {
      // A new gesture records its anchor point and clears the path length that ACTION_UP uses to
      // tell taps from drags.
      case MotionEvent.ACTION_DOWN:
        // set dragging to true
        dragging = true;

        // set the touch position
        touchX = event.getX();
        touchY = event.getY();

        // reset the drag distance information
        dragDistance = 0;
        return true;
      case MotionEvent.ACTION_MOVE:

        // check if we aren't dragging
        if (!dragging) {

          // return immediately
          return true;
        }

        // calculate the difference between the touch position on the X axis
        var dx = event.getX() - touchX;
        var dy = event.getY() - touchY;

        // compute the new drag distance
        var newDragDistance = (float) Math.sqrt(dx * dx + dy * dy);

        // set the drag distance from the delta
        dragDistance += newDragDistance;

        // calculate the pull radius
        var pullRadius = 150f * this.density;

        // interact with existing orbs
        var orbs = this.orbs;
        var index = 0;
        var count = orbs.size();
        while (index < count) {

          // extract the orb out for this position
          var orb = (Bubble) orbs.get(index);

          // calculate the delta
          var offsetX = orb.x - event.getX();
          var offsetY = orb.y - event.getY();

          // check if the orb is within the pull radius of the touch point
          if (offsetX * offsetX + offsetY * offsetY < pullRadius * pullRadius) {

            // push the velocity of the orb along the drag
            orb.velocityX += dx * 4.5f;
            orb.velocityY += dy * 4.5f;
          }

          index++;
        }

        // set the touch X and Y positions from the last logged motion event
        touchX = event.getX();
        touchY = event.getY();

        // schedule the frame and initiate a repaint request
        scheduleFrame();
        this.invalidate();

        // consume the event and return
        return true;
      // A gesture shorter than 12 dp in total counts as a tap. It spawns ten orbs at the finger,
      // each with a random velocity in [-260, 260) on each axis.
      case MotionEvent.ACTION_UP:

        // if the drag distance is less than the tap threshold we can fire the touch handler
        if (dragDistance < 12f * this.density) {

          // check if this is a tap to add a cluster of orbs
          var px = event.getX();
          var py = event.getY();

          // iterate through and add a few orbs
          var spawned = 0;
          while (spawned < 10) {

            // spawn the orb
            spawnOrb(px, py, random.nextFloat() * 520f - 260f, random.nextFloat() * 520f - 260f);

            // increment the index counter
            spawned++;
          }
          // The oldest orbs are removed from the front until at most 90 remain. For example, a tap
          // on a list of 90 leaves 90, with the earliest ten replaced.
          orbs = this.orbs;

          // trim the array of orbs to avoid bloating
          while (orbs.size() > 90) {

            // remove the orb
            orbs.remove(0);
          }

          // record the mode and orb count
          Prefs.recordGravity(this.getContext(), mode, orbs.size());

          // pulse the haptic feedback
          Haptics.vibrate(this.getContext(), 14, 100);

          // update the view label
          updateLabel();

          // schedule the frame and initiate a repaint request
          scheduleFrame();
          this.invalidate();
        }

        // set dragging to false
        dragging = false;

        // perform the click
        performClick();

        // consume the event and return
        return true;
      // A cancelled gesture never spawns orbs, unlike ACTION_UP.
      case MotionEvent.ACTION_CANCEL:
        // set dragging to false
        dragging = false;

        // return consumed
        return true;
      default:
        // call super
        return super.onTouchEvent(event);
    }
  }

  /**
   * Called on every ACTION_UP, whether the gesture was a tap or a drag. The super call dispatches
   * the click to listeners and accessibility, and true is returned regardless of its result.
   */
  @Override
  public final boolean performClick() {

    // call super and return consumed
    super.performClick();
    return true;
  }

  /**
   * Setting a listener immediately pushes the current status text to it.
   */
  public void setListener(StatusListener listener) {
    this.listener = listener;

    // update the view label
    this.updateLabel();
  }

  // sets the mode
  public void setMode(final int mode) {

    // clamp the mode to the valid range
    this.mode = Math.max(ATTRACT, Math.min(REVERSE, mode));

    // set the last frame time to zero
    lastFrameTime = 0;
    // reset the last drawn mode so the title gets rebuilt for the new gravity field
    lastMode = -1;

    // pulse the haptic feedback
    Haptics.vibrate(this.getContext(), 18, 90);

    // record the mode and orb count
    Prefs.recordGravity(this.getContext(), this.mode, this.orbs.size());

    // update the view label
    this.updateLabel();

    // schedule a frame and invalidate the view for repainting
    this.scheduleFrame();
    // The mode was clamped above, so 7 becomes REVERSE and -2 becomes ATTRACT. A frame is posted
    // and a redraw requested so the new title appears.
    this.invalidate();
  }

  /**
   * Only the mode and the smoothed tilt go into the bundle. Orbs, gyroZ and touch state are not
   * saved.
   */
  @Override
  public final void saveState(final Bundle bundle) {

    // store the current game state
    bundle.putInt("mode", mode);
    bundle.putFloat("ax", tiltX);
    bundle.putFloat("ay", tiltY);
  }

  /**
   * The keys match saveState. A bundle without them yields ATTRACT and zero tilt, and an
   * out-of-range mode is clamped. Unlike setMode, this gives no haptic pulse, writes no Prefs
   * record and posts no frame.
   */
  @Override
  public final void restoreState(final Bundle bundle) {

    // restore the current mode position
    this.mode = Math.max(ATTRACT, Math.min(REVERSE, bundle.getInt("mode", ATTRACT)));

    // restore the x axis tilt
    this.tiltX = bundle.getFloat("ax", 0f);

    // restore the y axis tilt
    this.tiltY = bundle.getFloat("ay", 0f);

    // reset the last frame time
    lastFrameTime = 0;
    // force the title to rebuild for the restored mode
    lastMode = -1;

    // update the label
    this.updateLabel();

    // invalidate the view
    this.invalidate();
  }

  /**
   * The listener is dropped after stop, so any later updateLabel call returns early.
   */
  @Override
  public final void destroy() {

    // stop the view
    this.stop();

    // drop the listener
    this.listener = null;
  }

  // registers the sensors and starts the frame loop
  @Override
  public final void start() {

    // check if we have an accelerometer and we aren't already running sensors
    if (this.sensorManager != null && this.accelerometer != null && !sensorsRegistered) {

      // register the listener and set the boolean result
      this.sensorsRegistered =
          this.sensorManager.registerListener(
              this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

      // check if the sensor couldn't be added
      if (!sensorsRegistered) {

        // check if the status listener is available
        final var listener = this.listener;
        // If the accelerometer fails to register, a status message is shown instead and the
        // gyroscope is not registered; the frame loop still starts below. The listener must be an
        // ActivityHolder for this cast.
        if (listener != null) {

          ((ActivityHolder) listener).activity.setStatusText("Motion sensor unavailable on this phone.");
        }
      }

      // register the gyroscope, if we have one
      else if (this.gyroscope != null) {
        // The gyroscope's registration result is not kept, so sensorsRegistered reflects only the
        // accelerometer. stop's unregisterListener(this) removes both sensors.
        this.sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
      }
    }

    // set the running boolean
    this.running = true;

    // set the reset last frame time
    lastFrameTime = 0;

    // update the label
    this.updateLabel();

    // schedule a frame
    this.scheduleFrame();

    // invalidate the view
    this.invalidate();
  }

  // resets the orbs
  public final void resetOrbs() {

    // get the orbs
    var orbs = this.orbs;

    // clear the orbs
    orbs.clear();

    // The 44 orbs start within 12 percent of the view size around the centre, with velocities in
    // [-110, 110). For example, a 1000-pixel width centred at 500 gives x in [380, 620).
    var index = 0;
    while (index < ORB_COUNT) {
      spawnOrb(
          centerX + random.nextFloat() * width * 0.24f - width * 0.12f,
          centerY + random.nextFloat() * height * 0.24f - height * 0.12f,
          random.nextFloat() * 220f - 110f,
          random.nextFloat() * 220f - 110f);
      index++;
    }

    // reset the last frame time
    lastFrameTime = 0;

    // record the mode and orb count
    Prefs.recordGravity(this.getContext(), mode, orbs.size());

    // update the label
    this.updateLabel();

    // schedule the frame and invalidate the view
    this.scheduleFrame();
    this.invalidate();
  }

  /**
   * Any unrecognised value falls through to Earth, the same label as ATTRACT.
   */
  public static String modeName(int mode) {
    switch (mode) {
      case MOON:
        return "Moon";
      case ZERO_G:
        return "Zero";
      case ORBIT:
        return "Orbit";
      case REVERSE:
        return "Reverse";
      case ATTRACT:
      default:
        return "Earth";
    }
  }

  public final void scheduleFrame() {
    // frameScheduled prevents posting the callback twice, and stop clears it. A detached view
    // never posts, so onAttachedToWindow has to post again.
    if (frameScheduled || !isAttachedToWindow()) return;
    frameScheduled = true;
    Choreographer.getInstance().postFrameCallback(frameCallback);
  }

  // spawns the orb
  public final void spawnOrb(
      final float x, final float y,
      final float velocityX, final float velocityY) {

    // create the orb
    var orb = new Bubble();

    // get the pixel density
    float density = this.density;

    // clamp the X position of the orb
    float minX = 6f * density;
    // Spawn points are kept 6 dp inside the side edges and between 6 dp below the top and 6 dp
    // above the floor, whatever the orb's radius. prevX and prevY then equal the position, so the
    // first trail has zero length.
    float maxX = width - 6f * density;
    orb.x = Math.max(minX, Math.min(maxX, x));

    // clamp the Y position of the orb
    float minY = 6f * density;
    float maxY = floorY - 6f * density;
    orb.y = Math.max(minY, Math.min(maxY, y));

    // set the previous X position of the orb
    orb.prevX = orb.x;

    // set the previous Y position of the orb
    orb.prevY = orb.y;

    // set the velocity
    orb.velocityX = velocityX;
    orb.velocityY = velocityY;

    // calculate the radius of the orb
    orb.radius = (3.2f + random.nextFloat() * 3.2f) * density;

    // get a random color from the palette
    var palette = this.palette;
    // The colour is drawn uniformly from the five palette entries. The radius set above lies in
    // [3.2, 6.4) dp, for example 9.6 to 19.2 pixels at density 3.
    orb.color = palette[random.nextInt(palette.length)];

    // add the orb to the orb array
    this.orbs.add(orb);
  }

  // pulses the haptic interface
  public final void pulse() {

    // get the current time
    var now = SystemClock.elapsedRealtime();

    // check if the time since the last pulse is less than 100
    if (now - lastHapticTime < 100L) {

      // return immediately
      return;
    }

    // set the last haptic time
    lastHapticTime = now;

    // trigger a short haptic pulse
    Haptics.vibrate(getContext(), 8, 55);
  }

  /**
   * running is cleared first, so onAttachedToWindow will not restart the loop. lastFrameTime is
   * reset only when sensors were registered, because the early return below skips that step.
   */
  @Override
  public final void stop() {

    // update the running flags
    running = false;

    // check if a frame callback is scheduled
    if (frameScheduled) {

      // set the frame scheduled variable to false
      frameScheduled = false;

      // remove the frame callback
      Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    // check if the sensors aren't registered
    if (!sensorsRegistered) {

      // return immediately
      return;
    }

    // set the sensor registered boolean flag to false
    sensorsRegistered = false;

    // check if we have a sensor manager
    if (sensorManager != null) {

      // unregister the listener from receiving any further sensor updates
      sensorManager.unregisterListener(this);
    }

    // reset the last frame time
    lastFrameTime = 0;
  }

  // update the view label
  public final void updateLabel() {

    // check if we don't have a callback to dispatch to
    var listener = this.listener;
    // Without a listener no status is shown, so changes made before setListener appear only when
    // setListener calls this method again.
    if (listener == null) {

      // return immediately
      return;
    }

    // build the status label
    // Locale.US fixes the number formatting, giving text such as "Orbit · 44 orbs · gyro on · drag
    // to throw". The listener must be an ActivityHolder for the cast below.
    var status =
        String.format(
            Locale.US,
            "%s · %d orbs · %s · drag to throw",
            modeName(mode),
            orbs.size(),
            gyroscope != null ? "gyro on" : "tilt only");

    ((ActivityHolder) listener).activity.setStatusText(status);
  }

  // whether a frame callback is posted
  public boolean frameScheduled;

  // whether the sensor listeners are registered
  public boolean sensorsRegistered;

  // a boolean representing if this view is running or not
  public boolean running;
}
