/*
 * The row holder of the activity log (item_activity): the entry's title, detail and time, and the
 * tag badge.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dralenia.hub.R;

public final class LogItemHolder extends ChildHolder {
    public final TextView title;
    public final TextView detail;
    public final TextView time;
    public final TextView tag;

    public LogItemHolder(View view) {
        super(view);
        title = view.findViewById(R.id.log_title);
        detail = view.findViewById(R.id.log_detail);
        time = view.findViewById(R.id.log_time);
        tag = view.findViewById(R.id.log_tag);
    }
}
