/*
 * Base type for objects that draw onto a RecyclerView's canvas.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerDrawer {
    public abstract void draw(Canvas canvas, RecyclerView parent);
}
