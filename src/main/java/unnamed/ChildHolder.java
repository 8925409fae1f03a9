/* A row of one of the app's lists: RecyclerView's own view holder. */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildHolder extends RecyclerView.ViewHolder {
    public ChildHolder(View itemView) {
        super(itemView);
    }
}
