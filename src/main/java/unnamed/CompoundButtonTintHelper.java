/*
 * Applies button tints to the wrapped view and reads its drawable and tint attributes. The two
 * apply methods cast view to CompoundButton or CheckableView, so each suits only that kind of
 * view. They act only when a drawable exists and a tint list or a tint mode has been flagged.
 * loadAttributes sets the drawable, tint list and tint mode on the button directly.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonTintHelper {
	public ColorStateList buttonTintList = null;
	public PorterDuff.Mode buttonTintMode = null;
	public boolean hasButtonTint = false;
	public boolean hasButtonTintMode = false;
	public final TextView view;
	public boolean initialized;
	
	public CompoundButtonTintHelper(TextView view) {
		this.view = view;
	}
	
	public void applyButtonTint() {
		CompoundButton button = (CompoundButton) view;
		Drawable buttonDrawable = button.getButtonDrawable();
		if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
			// Mutating first keeps the tint from reaching other views that share the same drawable
			// state.
			Drawable drawable = buttonDrawable.mutate();
			if (hasButtonTint) {
				drawable.setTintList(buttonTintList);
			}
			if (hasButtonTintMode) {
				drawable.setTintMode(buttonTintMode);
			}
			// Copies the button's current pressed and checked state so the new tint shows at once.
			if (drawable.isStateful()) {
				drawable.setState(button.getDrawableState());
			}
			// Setting the drawable back makes the button use the mutated copy.
			button.setButtonDrawable(drawable);
		}
	}
	
	public void applyCheckMarkTint() {
		CheckableView checkable = (CheckableView) view;
		Drawable checkMarkDrawable = checkable.getCheckMarkDrawable();
		if (checkMarkDrawable != null && (hasButtonTint || hasButtonTintMode)) {
			Drawable drawable = checkMarkDrawable.mutate();
			if (hasButtonTint) {
				drawable.setTintList(buttonTintList);
			}
			if (hasButtonTintMode) {
				drawable.setTintMode(buttonTintMode);
			}
			if (drawable.isStateful()) {
				drawable.setState(checkable.getDrawableState());
			}
			checkable.setCheckMarkDrawable(drawable);
		}
	}
	
	public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
		CompoundButton button = (CompoundButton) view;
		Context context = button.getContext();
		int[] TINT_ATTRS = TintAttrs.TINT_ATTRS;
		AttributeReader reader = AttributeReader.obtain(defStyleAttr, 0, context, attrs, TINT_ATTRS);
		TypedArray array = (TypedArray) reader.typedArray;
		// Records the attributes against the view before they are read; the same TypedArray is
		// used for both.
		ViewCache.record(button, button.getContext(), TINT_ATTRS, attrs, (TypedArray) reader.typedArray, defStyleAttr);
		try {
			drawableLoaded: {
				// Index 1 is preferred. If its resource is missing, the NotFoundException is
				// swallowed and index 0 is tried; a successful load breaks out and skips index 0.
				if (array.hasValue(1)) {
					int resourceId = array.getResourceId(1,0);
					if (resourceId != 0) {
						try {
							Context context2 = button.getContext();
							Drawable drawable = AccentNames.loadDrawable(context2, resourceId);
							button.setButtonDrawable(drawable);
							break drawableLoaded;
						} catch (Resources.NotFoundException ignored) {
							// fall back to the attribute at index 0
						}
					}
				}
				if (array.hasValue(0)) {
					int resourceId = array.getResourceId(0, 0);
					if (resourceId != 0) {
						Context context2 = button.getContext();
						Drawable drawable = AccentNames.loadDrawable(context2, resourceId);
						button.setButtonDrawable(drawable);
					}
				}
			}
			if (array.hasValue(2)) {
				ColorStateList stateList = reader.getColorStateList(2);
				button.setButtonTintList(stateList);
			}
			if (array.hasValue(3)) {
				int mode = array.getInt(3,-1);
				// An unset mode reads as -1 and is mapped with a null default.
				PorterDuff.Mode tintMode = TintModeMapper.toMode(mode, null);
				button.setButtonTintMode(tintMode);
			}
		} finally {
			// Recycles in finally so the TypedArray is returned even if a setter throws.
			reader.recycle();
		}
	}
}
