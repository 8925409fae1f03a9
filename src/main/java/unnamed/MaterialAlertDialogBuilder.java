/*
 * Builds alert dialogs whose window background is a Material shape drawable filled with the
 * theme's surface colour, inset from the window edges and optionally given the platform dialog
 * corner radius. The constructor themes the builder context, reads four inset dimensions and the
 * fill colour from the alertDialogStyle attributes, and prepares the drawable. create then applies
 * elevation, wraps the drawable in the insets and installs a touch listener that uses the same
 * insets. The message and button setters write straight into the shared AlertControllerParams.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.dralenia.hub.R;

public final class MaterialAlertDialogBuilder extends AlertDialogBuilderBase {

  public final ElevatedShapeDrawable materialBackground;
  public final Rect backgroundInsets;

  public MaterialAlertDialogBuilder(Context context, int themeResId) {
    // The context and theme id come from static helpers because they must be ready before the
    // superclass constructor runs.
    super(createBuilderContext(context), resolveThemeResId(context, themeResId));

    // Later attribute and resource lookups go through the params context rather than the
    // constructor argument.
    final Context insetBackgroundContext = ((AlertControllerParams) this.params).context;
    Resources.Theme theme = insetBackgroundContext.getTheme();

    Analytics.checkCompatibleTheme(
        insetBackgroundContext,
        /* attrs= */ null,
        /* defStyleAttr= */ R.attr.alertDialogStyle,
            R.style.MaterialAlertDialog_MaterialComponents);
    final int[] attributeIds = AlertDialogStyleable.attrs;
    Analytics.applyStyleables(
        insetBackgroundContext,
        /* attrs= */ null,
        attributeIds,
        /* defStyleAttr= */ R.attr.alertDialogStyle,
            R.style.MaterialAlertDialog_MaterialComponents,
        new int[0]);
    TypedArray attributes =
        insetBackgroundContext.obtainStyledAttributes(
            /* attrs= */ null,
            attributeIds,
                R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);

    // Each inset reads one index of AlertDialogStyleable.attrs and falls back to the matching
    // mtrl_alert_dialog_background_inset dimension when the theme leaves it unset. Indices 2, 3, 1
    // and 0 give start, top, end and bottom.
    final int backgroundInsetStart =
        attributes.getDimensionPixelSize(
            2,
            insetBackgroundContext
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    final int backgroundInsetTop =
        attributes.getDimensionPixelSize(
            3,
            insetBackgroundContext
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    final int backgroundInsetEnd =
        attributes.getDimensionPixelSize(
            1,
            insetBackgroundContext
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    final int backgroundInsetBottom =
        attributes.getDimensionPixelSize(
            0,
            insetBackgroundContext
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    // The TypedArray is recycled here; a fresh one is obtained below to read the colour.
    attributes.recycle();

    int layoutDirection = insetBackgroundContext.getResources().getConfiguration().getLayoutDirection();
    // Start and end become left and right according to layout direction. With start 24 and end 16,
    // LTR gives left 24 and right 16, while RTL gives left 16 and right 24.
    backgroundInsets = new Rect(
            (layoutDirection == View.LAYOUT_DIRECTION_RTL) ? backgroundInsetEnd : backgroundInsetStart,
            backgroundInsetTop,
            (layoutDirection == View.LAYOUT_DIRECTION_RTL) ? backgroundInsetStart : backgroundInsetEnd,
            backgroundInsetBottom);

    int surfaceColor = Prefs.resolveSurface(
            insetBackgroundContext,
            Haptics.resolveAttrOrDefault(
                R.attr.colorSurface, insetBackgroundContext, MaterialAlertDialogBuilder.class.getCanonicalName()));

    attributes =
            insetBackgroundContext.obtainStyledAttributes(
                    /* attrs= */ null,
                    attributeIds,
                    R.attr.alertDialogStyle,
                    R.style.MaterialAlertDialog_MaterialComponents);

    // Index 4 supplies the fill colour; if it is unset, the resolved surface colour is used.
    int overlayColor =
            attributes.getColor(
                    4, surfaceColor);
    attributes.recycle();

    materialBackground =
            new ElevatedShapeDrawable(
                    insetBackgroundContext,
                    /* attrs= */ null,
                    R.attr.alertDialogStyle,
                        R.style.MaterialAlertDialog_MaterialComponents);
    materialBackground.initializeForContext(insetBackgroundContext);
    materialBackground.setFillColor(ColorStateList.valueOf(overlayColor));

    // dialogCornerRadius exists only from API 28. It is applied only when it resolves to a
    // dimension of zero or more, and the shape's other properties are kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      TypedValue dialogCornerRadius = new TypedValue();
      theme.resolveAttribute(android.R.attr.dialogCornerRadius, dialogCornerRadius, true);
      float radius =
              dialogCornerRadius.getDimension(
                      ((AlertControllerParams) this.params).context.getResources().getDisplayMetrics());
      if (dialogCornerRadius.type == TypedValue.TYPE_DIMENSION && radius >= 0) {
        materialBackground.setShapeAppearanceModel(
                materialBackground.drawableState.shapeAppearanceModel.withCornerSize(radius));
      }
    }
  }

  @Override
  public final AlertDialogImpl create() {
    AlertDialogImpl dialog = super.create();
    final Window window = dialog.getWindow();
    final View decorView = window.getDecorView();

    // The drawable takes the decor view's elevation so its shadow matches the window.
    if (materialBackground != null) {
      float elevation = decorView.getElevation();
      materialBackground.setElevation(elevation);
    }
    window.setBackgroundDrawable(
            new InsetDrawable(
                    materialBackground,
                    backgroundInsets.left,
                    backgroundInsets.top,
                    backgroundInsets.right,
                    backgroundInsets.bottom));
    // The listener receives the same insets that pad the background drawable.
    decorView.setOnTouchListener(new OnTouchDismissListener(dialog, backgroundInsets));
    return dialog;
  }

  private static int materialAlertDialogThemeId(Context context) {
    TypedValue value =
        Haptics.resolveTypedValue(
            context.getTheme(),
            R.attr.materialAlertDialogTheme);
    // Returns 0 when the theme does not define materialAlertDialogTheme; callers treat 0 as no
    // overlay and no explicit theme.
    return value == null ? 0 : value.data;
  }

  private static Context createBuilderContext(Context context) {
    Context themedContext =
        Analytics.createThemedContext(
            context,
            /* attrs= */ null,
            R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
    int overlayResId = materialAlertDialogThemeId(context);
    // The overlay is wrapped around the styled context only when a theme id was found.
    if (overlayResId != 0) {
      themedContext = new ThemeOverlayContext(themedContext, overlayResId);
    }
    return themedContext;
  }

  private static int resolveThemeResId(Context context, int themeResId) {
    // A themeResId of 0 means no explicit theme, so the one from materialAlertDialogTheme is used
    // instead, and that may itself be 0.
    if (themeResId == 0) {
      return materialAlertDialogThemeId(context);
    }
    return themeResId;
  }

  /**
   * The text is resolved at once through the params context, not when the dialog is created.
   */
  public final void setMessageResource(int messageId) {
    ((AlertControllerParams) this.params).message = ((AlertControllerParams) this.params).context.getText(messageId);
  }

  /**
   * Sets the single button's text and listener; a second call replaces both.
   */
  public final void setActionButton(int actionButtonId, DialogInterface.OnClickListener onClickListener) {
    ((AlertControllerParams) this.params).buttonText = ((AlertControllerParams) this.params).context.getText(actionButtonId);
    ((AlertControllerParams) this.params).buttonListener = onClickListener;
  }
}
