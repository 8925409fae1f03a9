/*
 * Row holder that looks up a toy card's icon background, icon and four text views once at
 * construction, so binding code can set them without repeated findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenia.hub.R;

public final class ToyViewHolder extends ChildHolder {

    public final View iconBackground;
    public final ImageView icon;
    public final TextView nameText;
    public final TextView taglineText;
    public final TextView sensorText;
    public final TextView statText;

    public ToyViewHolder(View itemView) {
        super(itemView);
        // Any id missing from the inflated row leaves its field null.
        iconBackground = itemView.findViewById(R.id.toy_icon_bg);
        icon = itemView.findViewById(R.id.toy_icon);
        nameText = itemView.findViewById(R.id.toy_name);
        taglineText = itemView.findViewById(R.id.toy_tagline);
        sensorText = itemView.findViewById(R.id.toy_sensor);
        statText = itemView.findViewById(R.id.toy_stat);
    }
}
