/*
 * Holds one tool card's views (item_tool), looked up once when the holder is created.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenia.hub.R;

/**
 * Every field is final and set only in the constructor, so a holder keeps the same views for its
 * whole life; a rebind changes what they show, not which views are held.
 */
public final class ToolViewHolder extends ChildHolder {
    public final TextView name;
    public final TextView description;
    public final TextView monogram;
    public final TextView version;
    public final TextView updateButton;
    public final TextView syncPill;
    public final TextView syncDetail;
    public final TextView openButton;
    /** The permission pills are added here on each bind. */
    public final LinearLayout checkRow;
    public final ImageView trailingIcon;

    /**
     * The view must contain all ten ids: findViewById returns null for an id missing from its
     * tree, and that null surfaces only when a bind touches the field.
     */
    public ToolViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.tool_name);
        description = view.findViewById(R.id.tool_description);
        monogram = view.findViewById(R.id.tool_monogram);
        version = view.findViewById(R.id.tool_version);
        updateButton = view.findViewById(R.id.tool_update);
        syncPill = view.findViewById(R.id.tool_sync_pill);
        syncDetail = view.findViewById(R.id.tool_sync_detail);
        openButton = view.findViewById(R.id.tool_open);
        checkRow = view.findViewById(R.id.tool_checks);
        trailingIcon = view.findViewById(R.id.tool_trailing_icon);
    }
}
