/*
 * Receives an asynchronously loaded typeface and applies it to a TextView held through a weak
 * reference. From API 28, a weight other than -1 rebuilds the typeface at that weight, italic when
 * bit 2 of the style is set. The result is stored on the TextHelper and applied only while the
 * helper's fontPending flag is set.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FontLoadCallback extends Feedback {

    public final TextHelper textViewHolder;

    public final int weight;

    public final int style;

    public final WeakReference textViewRef;

    public FontLoadCallback(TextHelper textViewHolder, int weight, int style, WeakReference textViewRef) {
        super(0);
        this.textViewHolder = textViewHolder;
        this.weight = weight;
        this.style = style;
        this.textViewRef = textViewRef;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int i = this.weight;
            if (i != -1) {
                typeface = TypefaceWeights.create(typeface, i, (this.style & 2) != 0);
            }
        }
        TextHelper helper = this.textViewHolder;
        if (helper.fontPending) {
            helper.fontTypeface = typeface;
            // If the TextView has been collected, the typeface is still stored on the helper but
            // applied nowhere.
            TextView textView = (TextView) this.textViewRef.get();
            if (textView != null) {
                // A detached view gets the typeface at once. An attached one has the change posted
                // to its message queue, so it runs later on the view's thread.
                if (!textView.isAttachedToWindow()) {
                    textView.setTypeface(typeface, helper.style);
                    return;
                }
                textView.post(new SetTypefaceRunnable(textView, typeface, helper.style));
            }
        }
    }
}
