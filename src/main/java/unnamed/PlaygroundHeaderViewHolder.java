/*
 * The first row of the playground list; PlaygroundToolAdapter writes the header text into its
 * title.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dralenia.hub.R;

public final class PlaygroundHeaderViewHolder extends ChildHolder {
    public final TextView title;

    public PlaygroundHeaderViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.playground_header_title);
    }
}
