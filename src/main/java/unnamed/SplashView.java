/*
 * Draws a timed splash animation entirely in onDraw: a background radial gradient, a glowing logo
 * polygon that rises and scales in, a letter-spaced title built from the app name, a six-letter
 * wordmark whose letters pop in one after another, a short bar and a loading line with a growing
 * gradient fill. onSizeChanged calls layout to precompute centres, scale, gradients and text
 * offsets, shrinks them when the content does not fit, and decides reduced motion. The first
 * onDraw after drawStarted is set fixes startTime and schedules further frames, and every later
 * frame derives all alphas and offsets from elapsed time. A tap calls finish, which runs
 * endCallback once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;

import com.dralenia.hub.MainActivity;

/**
 * Splash screen: animated logo, app title, wordmark and loading line, drawn on a {@link View}'s canvas.
 */
public final class SplashView extends View {

  // ---- Logo outline in a 128x122 box ----
  public static final float[] PATH_X = {76, 32, 58, 52, 96, 70};
  /**
   * The points are joined in order and closed into one polygon; both arrays must have the same
   * length because the constructor indexes PATH_Y with PATH_X's indices.
   */
  public static final float[] PATH_Y = {6, 66, 66, 122, 62, 62};

  /**
   * Outer colour of the background gradient and also the view's plain background, so the area past
   * the gradient radius matches it; BG_CENTER is the gradient's centre colour.
   */
  private static final int BG_DEEP = 0xFF010208;
  private static final int BG_CENTER = 0xFF0A101E;

  /**
   * Run at most once, by finish, and may be null.
   */
  public DispatchTask endCallback;

  /**
   * Zero means the clock has not started, and onDraw then uses an elapsed time of 0.
   */
  public long startTime = 0;
  /**
   * Guards finish so endCallback runs once; detaching also sets it, after which finish does
   * nothing.
   */
  public boolean finished = false;
  public boolean drawStarted = false; // the animation starts on the first onDraw after this is set
  /**
   * When true every phase is drawn at its end state and no frame callback is posted; onSizeChanged
   * decides it.
   */
  public boolean reducedMotion = false;
  /** When >= 0, the frame is drawn at this elapsed time instead of the running clock. */
  public long fixedElapsed = -1;

  /**
   * Posted to the Choreographer on the first timed draw and removed by finish and on detach.
   */
  public final FrameTicker frameCallback = new FrameTicker(this, (byte) 0);

  // ---- Precomputed geometry / layout (recomputed on size change) ----
  public final Path logoPath = new Path();
  public final PathMeasure pathMeasure = new PathMeasure();
  /**
   * pathLength is in logo-box units; scale maps the 128-wide box to half the smaller view side, so
   * a 1080-pixel minimum gives scale 4.22 and radius about 506.
   */
  public float pathLength = 0f, centerX = 0, centerY = 0, radius = 0, scale = 1f, textSize = 0;
  /**
   * Reused every frame instead of allocating: drawnPath holds the whole or trimmed outline,
   * partialPath its first 32 percent.
   */
  public final Path drawnPath = new Path(), partialPath = new Path();

  public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint accentFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint innerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * The six-element width and offset arrays below must match this length.
   */
  public final char[] letters = {'C', 'O', 'R', 'V', 'A', 'N'};
  public final float[] letterWidths = new float[6];
  public final float[] letterOffsets = new float[6];
  public float lettersWidth = 0;
  /**
   * Sized in the constructor from the app name; layout fills the widths and offsets.
   */
  public final char[] titleChars;
  public final float[] titleCharWidths;
  public final float[] titleOffsets;
  public float titleWidth = 0;

  /**
   * Created in layout, so before the first size change they are null and onDraw draws the
   * background and glow without a shader.
   */
  public RadialGradient backgroundGradient, glowGradient, highlightGradient;
  /**
   * The top of the logo box and the bottom of the loading line, which onSizeChanged uses to test
   * whether the content column fits the height.
   */
  public float logoTop = 0, contentBottom = 0;

  // loading line
  public float lineY = 0, lineWidth = 0, lineThickness = 0;
  public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public float barWidth = 0, barY = 0;
  public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public final Paint lineFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /** The same color with an explicit alpha. */
  public static int withAlpha(int color, float a) {
    // The alpha is truncated and the input colour's own alpha is dropped: a = 0.55 gives alpha
    // 140.
    return Color.argb((int) (a * 255), Color.red(color), Color.green(color), Color.blue(color));
  }

  /** When set, reduced motion is used without reading the animator duration scale. */
  public boolean motionScaleChecked = false;

  /**
   * Used only for the start log line, to report how long after creation the clock began.
   */
  public final long createdTime = android.os.SystemClock.uptimeMillis();

  /**
   * Builds and measures the logo path once, styles the paints and reads the app name for the
   * title; sizes and gradients wait for onSizeChanged.
   */
  public SplashView(MainActivity activity) {
    super(activity);
    for (int i = 0; i < PATH_X.length; i++) {
      if (i == 0) logoPath.moveTo(PATH_X[i], PATH_Y[i]);
      else logoPath.lineTo(PATH_X[i], PATH_Y[i]);
    }
    logoPath.close();
    // The path was closed above, so the measured length includes the edge back to the first point.
    pathMeasure.setPath(logoPath, false);
    // All later getSegment calls take fractions of this perimeter.
    pathLength = pathMeasure.getLength();

    strokePaint.setStyle(Paint.Style.STROKE);
    // The width is in logo units and is scaled together with the path by the canvas transform in
    // onDraw.
    strokePaint.setStrokeWidth(12f);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setStrokeJoin(Paint.Join.ROUND);
    fillPaint.setStrokeCap(Paint.Cap.ROUND);
    accentFillPaint.setStyle(Paint.Style.FILL);
    accentFillPaint.setStrokeJoin(Paint.Join.ROUND);
    accentFillPaint.setStrokeCap(Paint.Cap.ROUND);
    innerStrokePaint.setStyle(Paint.Style.STROKE);
    innerStrokePaint.setStrokeWidth(10f);
    innerStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    innerStrokePaint.setStrokeCap(Paint.Cap.ROUND);

    // The wordmark is bold with 0.2 letter spacing; the title is medium weight with wider spacing.
    letterPaint.setLetterSpacing(0.20f);
    letterPaint.setTypeface(android.graphics.Typeface.create("sans-serif", android.graphics.Typeface.BOLD));
    titlePaint.setLetterSpacing(0.34f);
    titlePaint.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL));
    String appName = "";
    // A missing app_name resource yields 0 and keeps the name empty, and any runtime exception
    // while reading it is swallowed the same way.
    try { int nameId = activity.getResources().getIdentifier("app_name", "string", activity.getPackageName());
      if (nameId != 0) appName = activity.getString(nameId); } catch (RuntimeException ignored) {}
    // A name starting with the fixed prefix keeps only the remainder for the title.
    if (appName.startsWith("Corvan ")) appName = appName.substring("Corvan ".length());
    // An empty or whitespace-only name falls back to a fixed default.
    if (appName.trim().isEmpty()) appName = "Hub";
    // Upper-cased once here; the width and offset arrays are sized to this text and must stay in
    // step with it.
    titleChars = appName.toUpperCase().toCharArray();
    titleCharWidths = new float[titleChars.length];
    titleOffsets = new float[titleChars.length];

    setBackgroundColor(BG_DEEP);
    setFocusable(false);
    setFocusableInTouchMode(false);
    // The splash takes no focus and is hidden from accessibility; the click listener below is its
    // only input, and any tap ends it.
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { finish(); } });
  }

  // ---- Layout ----
  public final void layout(float minDimension, float w, float h, float top) {
    // minDimension drives every size, w and h only position things and cap widths, and top feeds
    // only the small gap below the logo; onSizeChanged may call this a second time with a reduced
    // minDimension.
    centerX = w / 2f;
    // The logo centre sits at 42 percent of the height, above the middle, leaving room below for
    // the text and lines.
    centerY = h * 0.42f;
    scale = (minDimension * 0.5f) / 128f;
    radius = 120f * scale;
    textSize = minDimension * 0.090f;
    backgroundGradient = new RadialGradient(centerX, centerY, minDimension * 0.39f,
        new int[] {BG_CENTER, BG_DEEP}, new float[] {0f, 1f}, Shader.TileMode.CLAMP);
    // Glow centred on the mark.
    glowGradient = new RadialGradient(centerX, centerY, radius * 0.62f,
        new int[] {withAlpha(0xFF6F8CFF, 0.55f), 0}, new float[] {0f, 1f}, Shader.TileMode.CLAMP);
    // White highlight flashed over the mark.
    highlightGradient = new RadialGradient(centerX, centerY, radius * 0.7f,
        new int[] {withAlpha(Color.WHITE, 0.9f), 0}, new float[] {0f, 1f}, Shader.TileMode.CLAMP);
    // Per-letter widths and offsets of the wordmark, measured with the letter-spaced paint.
    letterPaint.setTextSize(textSize);
    letterPaint.getTextWidths(letters, 0, letters.length, letterWidths);
    float cursor = 0f;
    // Offsets are running sums of the widths, so widths 60, 70, 65 give offsets 0, 60, 130, and
    // lettersWidth is the full span used to centre the wordmark.
    for (int i = 0; i < letters.length; i++) { letterOffsets[i] = cursor; cursor += letterWidths[i]; }
    lettersWidth = cursor;
    float subtitleSize = textSize * 0.46f;
    titlePaint.setTextSize(subtitleSize);
    titlePaint.getTextWidths(titleChars, 0, titleChars.length, titleCharWidths);
    float titleCursor = 0f;
    for (int i = 0; i < titleChars.length; i++) {
      titleOffsets[i] = titleCursor;
      titleCursor += titleCharWidths[i];
    }
    titleWidth = titleCursor;
    // Density converts the dp sizes of the bar and lines into pixels.
    float density = getResources().getDisplayMetrics().density;
    lineThickness = 2f * density;
    // With top equal to min(w, h), as onSizeChanged passes it, this matches onDraw's title
    // baseline minus 0.78 textSize, so barY falls 0.62 textSize below the wordmark baseline.
    float subTop = centerY + radius * 0.5f + top * 0.03f;
    // The same offset onDraw uses to place the logo box, so this is the top of the logo.
    logoTop = centerY - 68f * scale;
    // Capped at 44 dp or 30 percent of the width, whichever is smaller.
    barWidth = Math.min(44f * density, w * 0.30f);
    barY = subTop + textSize * 0.78f + textSize * 1.05f + textSize * 0.62f;
    lineY = barY + 32f * density;
    // Track width of the loading line.
    lineWidth = Math.min(220f * density, w * 0.82f);
    lineFillPaint.setShader(new LinearGradient(centerX - lineWidth / 2f, 0, centerX + lineWidth / 2f, 0,
        new int[] {withAlpha(0xFF6F8CFF, 0f), 0xFF6F8CFF, 0xFFC9D6FF}, new float[] {0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
    // The lower edge of the loading line and the bottom of the whole content column.
    contentBottom = lineY + lineThickness;
  }

  /**
   * Idempotent. The frame callback is removed before endCallback runs, so no further animation
   * frame is scheduled for this view; the logged time is 0 if the clock never started.
   */
  public final void finish() {
    if (finished) return;
    finished = true;
    Choreographer.getInstance().removeFrameCallback(frameCallback);
    Log.i("BoltSplash", "end t=" + (startTime != 0 ? SystemClock.uptimeMillis() - startTime : 0));
    DispatchTask r = endCallback;
    if (r != null) r.run();
  }

  /**
   * Detaching stops frames and marks the view finished without running endCallback, so a later
   * finish call does nothing.
   */
  @Override public final void onDetachedFromWindow() {
    Choreographer.getInstance().removeFrameCallback(frameCallback);
    finished = true;
    super.onDetachedFromWindow();
  }

  // ---- onDraw ----
  @Override public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Tying t = 0 to the first real draw after drawStarted keeps the animation from skipping
    // frames that were never shown; reduced motion posts a single delayed task after 200 ms
    // instead of a frame loop.
    if (drawStarted && startTime == 0) { // the clock starts on the first draw after drawStarted is set
      startTime = android.os.SystemClock.uptimeMillis();
      Log.i("BoltSplash", "start t=0 (" + (startTime - createdTime) + " ms after view creation, reduced=" + reducedMotion + ")");
      if (reducedMotion) postDelayed(new DeferredTask(this, (byte) 4), 200);
      else Choreographer.getInstance().postFrameCallback(frameCallback);
    }
    float w = getWidth(), h = getHeight();
    // fixedElapsed, when set, freezes the frame at that time; before the clock starts the time is
    // 0.
    float elapsedTime = fixedElapsed >= 0 ? fixedElapsed : (startTime == 0 ? 0 : android.os.SystemClock.uptimeMillis() - startTime);
    // Background gradient.
    bgPaint.setShader(backgroundGradient);
    canvas.drawRect(0, 0, w, h, bgPaint);
    bgPaint.setShader(null);

    // All of these lie in 0 to 1; mark is a scale factor running from 0.55 to 1.
    float reveal, glowAlpha, mark, outlineAlpha, fillAlpha;
    float innerTrim, innerAlpha, accentAlpha, sweep;
    // Reduced motion uses the settled values the timed path reaches after 420 ms.
    if (reducedMotion) { reveal = 1f; mark = 1f; outlineAlpha = 0.3f; fillAlpha = 1f; glowAlpha = 0.22f; sweep = 0f; innerTrim = 1f; innerAlpha = 0f; accentAlpha = 0f; }
    else {
      // An exponential ease-out over 220 ms: at 110 ms settle is 0.5, reveal is 1 minus 2 to the
      // power -5, about 0.969, and mark about 0.986; the glow peaks at 0.38 and then steps down to
      // 0.22.
      if (elapsedTime <= 220) { float settle = elapsedTime / 220f; reveal = settle >= 1f ? 1f : 1f - (float) Math.pow(2.0, settle * -10.0); mark = 0.55f + 0.45f * reveal; outlineAlpha = 0.3f * reveal; fillAlpha = reveal; glowAlpha = 0.38f * reveal; }
      else { reveal = 1f; mark = 1f; outlineAlpha = 0.3f; fillAlpha = 1f; glowAlpha = 0.22f; }
      // Between 150 and 420 ms the inner stroke traces the outline, then fades out.
      if (elapsedTime < 150 || elapsedTime > 420) {
        innerTrim = 1f;
        innerAlpha = accentAlpha = sweep = 0f;
      } else if (elapsedTime <= 310) {
        // A quadratic ease-out from 150 to 310 ms: at 230 ms subProgress is 0.5, innerTrim is 0.75
        // and innerAlpha is 0.7.
        float subProgress = (elapsedTime - 150) / 160f;
        innerTrim = 1f - (1f - subProgress) * (1f - subProgress);
        innerAlpha = Math.min(1f, subProgress * 1.4f);
        accentAlpha = 1f;
        sweep = 0f;
      } else if (elapsedTime <= 370) {
        // From 310 to 370 ms the highlight flashes and fades while the accent fades as below.
        sweep = Math.max(0f, 1f - (elapsedTime - 310) / 60f) * 0.55f;
        innerTrim = 1f;
        innerAlpha = accentAlpha = 1f - (elapsedTime - 310) / 110f;
      } else {
        // From 310 to 420 ms the accent fades linearly, so at 365 ms both alphas are 0.5.
        innerTrim = 1f;
        innerAlpha = accentAlpha = 1f - Math.max(0f, Math.min(1f, (elapsedTime - 310) / 110f));
        sweep = 0f;
      }
    }

    Paint gp = glowPaint;
    // Skips circles that would be nearly invisible.
    if (glowAlpha > 0.01f) {
      gp.setStyle(Paint.Style.FILL);
      gp.setShader(glowGradient);
      gp.setAlpha((int) (glowAlpha * 255));
      canvas.drawCircle(centerX, centerY, radius * 1.5f, gp);
    }
    if (sweep > 0.01f) {
      gp.setStyle(Paint.Style.FILL);
      gp.setShader(highlightGradient);
      gp.setAlpha((int) (sweep * 255));
      canvas.drawCircle(centerX, centerY, radius * 1.7f, gp);
    }
    // glowPaint is shared by the glow and the highlight, so its shader and alpha are reset for the
    // next frame.
    gp.setShader(null);
    gp.setAlpha(255);

    canvas.save();
    // Map the 128x122 logo box onto the view, then rise and scale about its bottom centre.
    canvas.translate(centerX - 64f * scale, centerY - 68f * scale);
    canvas.scale(scale, scale);
    canvas.translate(64f, 122f);
    // At reveal 0 the mark sits 18 logo units lower and at 0.55 scale, both applied about the
    // box's bottom centre (64, 122), so it rises and grows from its base.
    canvas.translate(0f, 18f * (1f - reveal));
    canvas.scale(mark, mark);
    canvas.translate(-64f, -122f);
    Path dp = drawnPath;
    dp.reset();
    pathMeasure.getSegment(0f, pathLength, dp, true);
    Paint sp = strokePaint;
    sp.setColor(0xFF6F8CFF);
    // The alpha must be set after setColor, because setColor replaces the alpha as well.
    sp.setAlpha((int) (outlineAlpha * 255));
    canvas.drawPath(dp, sp);
    sp.setAlpha(255);
    Path pp = partialPath;
    pp.reset();
    // The first 32 percent of the perimeter; filling this open segment closes it with a straight
    // chord, which gives the lighter region drawn over the base fill.
    pathMeasure.getSegment(0f, pathLength * 0.32f, pp, true);
    Paint fp = fillPaint;
    fp.setColor(0xFF6F8CFF);
    fp.setAlpha((int) (fillAlpha * 255));
    canvas.drawPath(dp, fp);
    fp.setColor(0xFF9FB4FF);
    fp.setAlpha((int) (fillAlpha * 255));
    canvas.drawPath(pp, fp);
    fp.setAlpha(255);
    // Inner stroke traced along the outline, with the light fill drawn over it.
    if (accentAlpha > 0.01f) {
      // drawnPath is re-cut only while tracing; once innerTrim reaches 1 it still holds the full
      // outline from above.
      if (innerTrim < 0.999f) {
        dp.reset();
        pathMeasure.getSegment(0f, pathLength * innerTrim, dp, true);
      }
      Paint ip = innerStrokePaint;
      ip.setColor(0xFF6F8CFF);
      ip.setAlpha((int) (innerAlpha * 255));
      canvas.drawPath(dp, ip);
      Paint ap = accentFillPaint;
      ap.setColor(0xFFC9D6FF);
      ap.setAlpha((int) (accentAlpha * 255));
      canvas.drawPath(dp, ap);
      ap.setAlpha(255);
    }
    canvas.restore();

    // The same position as layout's subTop plus 0.78 textSize, which keeps the text in line with
    // the bar and the loading line.
    float titleBaseline = centerY + radius * 0.5f + Math.min(w, h) * 0.03f + textSize * 0.78f;
    float dy = titleBaseline + textSize * 1.05f; // wordmark baseline, below the title
    // Letter-spaced draw, centered on the measured span.
    float startX = centerX - lettersWidth / 2f;
    Paint lp = letterPaint;
    lp.setTextSize(textSize);
    float subtitleSize = textSize * 0.46f;
    titlePaint.setTextSize(subtitleSize);
    // The title fades in over 130 ms from 780 ms: at 845 ms titleReveal is 0.5, so it sits 0.09
    // textSize low at scale 0.97 with alpha about 117.
    float titleReveal = reducedMotion ? 1f : Math.max(0f, Math.min(1f, (elapsedTime - 780) / 130f));
    if (titleReveal > 0f) {
      float titleX = centerX - titleWidth / 2f;
      float titleY = titleBaseline + (1f - titleReveal) * (textSize * 0.18f);
      titlePaint.setColor(0xFF6F8CFF);
      titlePaint.setAlpha((int) (255 * titleReveal * 0.92f));
      canvas.save();
      // Scaling about centerX on the baseline makes the title shrink toward its own centre rather
      // than the canvas origin.
      canvas.translate(centerX, titleY);
      float titleScale = 0.94f + 0.06f * titleReveal;
      canvas.scale(titleScale, titleScale);
      canvas.translate(-centerX, 0f);
      canvas.drawText(titleChars, 0, titleChars.length, titleX, 0f, titlePaint);
      canvas.restore();
      titlePaint.setAlpha(255);
    }

    for (int i = 0; i < letters.length; i++) {
      // Letters start 18 ms apart from 1000 ms, so the sixth starts at 1090 ms; Float.MAX_VALUE
      // makes every letter fully shown under reduced motion.
      float letterTime = reducedMotion ? Float.MAX_VALUE : elapsedTime - (1000 + i * 18);
      if (letterTime <= 0) continue;
      float letterAlpha = Math.min(1f, letterTime / 120f);
      float popProgress = Math.min(1f, letterTime / 160f);
      float back = popProgress - 1f;
      // An overshooting ease that gives 0 at popProgress = 0 and 1 at popProgress = 1 but about
      // 1.046 at 0.8, so the letter briefly grows past full size before settling.
      float ease = 1f + 2.7f * back * back * back + 1.7f * back * back;
      float yOffset = (1f - popProgress) * (textSize * 0.28f);
      float letterScale = 0.6f + 0.4f * ease;
      float letterX = startX + letterOffsets[i], letterWidth = letterWidths[i];
      lp.setColor(0xFFE8EDF8);
      lp.setAlpha((int) (255 * letterAlpha));
      canvas.save();
      canvas.translate(letterX + letterWidth / 2f, dy + yOffset);
      canvas.scale(letterScale, letterScale);
      // Drawing at half the width to the left puts the letter's centre at the translated origin,
      // so the scale is applied about the letter's centre.
      canvas.drawText(letters, i, 1, -letterWidth / 2f, 0f, lp);
      canvas.restore();
    }
    lp.setAlpha(255);

    // The bar grows outward from the centre with a quadratic ease-out from 1160 to 1460 ms.
    float barFadeProgress = reducedMotion ? 1f : Math.max(0f, Math.min(1f, (elapsedTime - 1160) / 300f));
    if (barFadeProgress > 0f) {
      float barEase = 1f - (1f - barFadeProgress) * (1f - barFadeProgress);
      Paint bp = barPaint;
      bp.setColor(0xFF6F8CFF);
      bp.setAlpha((int) (255 * barEase));
      float barHalfW = barWidth * 0.5f * barEase;
      canvas.drawRect(centerX - barHalfW, barY - lineThickness / 2f, centerX + barHalfW, barY + lineThickness / 2f, bp);
      bp.setAlpha(255);
    }

    // The track fades in from 1320 ms over 200 ms, and the fill grows from 1380 ms over 600 ms,
    // both complete by 1980 ms.
    float drawProgress = reducedMotion ? 1f : Math.max(0f, Math.min(1f, (elapsedTime - 1320) / 200f));
    if (drawProgress > 0f) {
      float trackStartX = centerX - lineWidth / 2f, trackEndX = centerX + lineWidth / 2f;
      // Draw the track, then the fill grows along it.
      Paint lnp = linePaint;
      lnp.setColor(Color.WHITE);
      lnp.setAlpha((int) (255 * drawProgress * 0.55f));
      canvas.drawRect(trackStartX, lineY - lineThickness / 2f, trackEndX, lineY + lineThickness / 2f, lnp);

      float fillEase = reducedMotion ? 1f : Math.max(0f, Math.min(1f, (elapsedTime - 1380) / 600f));
      if (fillEase > 0f) {
        Paint fill = lineFillPaint;
        fill.setAlpha((int) (255 * drawProgress));
        float fw = lineWidth * fillEase;
        // The gradient spans the whole track, so widening the rectangle reveals it from left to
        // right rather than stretching it.
        canvas.drawRect(trackStartX, lineY - lineThickness / 2f, trackStartX + fw, lineY + lineThickness / 2f, fill);
        fill.setAlpha(255);
      }
    }
  }

  // ---- onSizeChanged ----
  @Override public final void onSizeChanged(int w, int h, int oldW, int oldH) {
    super.onSizeChanged(w, h, oldW, oldH);
    // A zero-sized pass is ignored and the previous layout is kept.
    if (w <= 0 || h <= 0) return;
    float r = Math.min(w, h);
    layout(r, w, h, r);
    // Shrink the layout when the wordmark or the content column doesn't fit the view.
    float neededWidth = Math.max(lettersWidth, 64f * scale) + r * 0.12f;
    float contentHeight = contentBottom - logoTop + r * 0.12f;
    float mult = 1f;
    if (neededWidth > w) mult = Math.min(mult, w / neededWidth);
    if (contentHeight > h) mult = Math.min(mult, h / contentHeight);
    // The second pass keeps top at r, so only the sizes shrink and not the gap term, and the fit
    // is not tested again.
    if (mult < 0.999f) layout(r * mult, w, h, r);
    // Motion is reduced only when the animator duration scale is 0; a failed read keeps 1, and
    // once motionScaleChecked is set reduced motion is always used.
    if (!motionScaleChecked) {
      float animatorScale = 1f;
      try { animatorScale = Settings.Global.getFloat(getContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f); } catch (RuntimeException ignored) {}
      reducedMotion = animatorScale <= 0f;
    } else {
      reducedMotion = true;
    }
  }
}
