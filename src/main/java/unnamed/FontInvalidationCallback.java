/*
 * Font-loading callback that marks its FontHolder dirty and invalidates the drawable its reference
 * yields, if any. This happens on failure, or when a font arrives asynchronously.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontInvalidationCallback extends Feedback {
	public final FontHolder holder;

	public FontInvalidationCallback(FontHolder fontHolder) {
		super(0);
		this.holder = fontHolder;
	}

	@Override
	public final void onFontRetrievalFailed(int reason) {
		FontHolder fontHolder = this.holder;
		fontHolder.dirty = true;
		ElevatedShapeDrawable drawable = (ArrayPool) fontHolder.callbackRef.get();
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	@Override
	public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
		// A synchronously resolved font causes no dirty mark or redraw.
		if (!fontResolvedSynchronously) {
			FontHolder fontHolder = this.holder;
			fontHolder.dirty = true;
			ElevatedShapeDrawable drawable = (ArrayPool) fontHolder.callbackRef.get();
			if (drawable != null) {
				drawable.invalidateSelf();
			}
		}
	}
}
