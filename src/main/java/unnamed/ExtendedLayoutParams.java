/*
 * Adds per-child flags and span index and count fields to WeightedLayoutParams. Each constructor
 * only forwards to the matching parent form (size, XML attributes or copy), so the added fields
 * start false and zero, even when copying.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends WeightedLayoutParams {
    public boolean isVisibleFlag;
    public int spanIndex;
    public int spanCount;
    public boolean isHeaderFlag;
    public boolean isFullSpan;
    public boolean isPinned;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
