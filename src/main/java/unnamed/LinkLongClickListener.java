/*
 * Opens a popup menu with a single item when a tool entry is long-pressed. A MenuItemClickHandler,
 * built from the same adapter, tool and menu state, handles the tap on that item. Which label the
 * item shows depends on the tool's kind, its id and whether the menu's item state is enabled.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.dralenia.hub.R;

public final class LinkLongClickListener implements View.OnLongClickListener {

    public final PlaygroundToolAdapter playgroundToolAdapter;

    public final Context context;

    public final ToolInfo toolInfo;

    public final ToolRow toolRow;

    public LinkLongClickListener(PlaygroundToolAdapter playgroundToolAdapter, Context context, ToolInfo toolInfo, ToolRow toolRow) {
        this.playgroundToolAdapter = playgroundToolAdapter;
        this.context = context;
        this.toolInfo = toolInfo;
        this.toolRow = toolRow;
    }

    @Override 
    public final boolean onLongClick(View v) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        Menu menu = popupMenu.getMenu();
        ItemState state = toolRow.state;
        // Desktop entries and tools that are not installed only offer copying the link
        String label = (!"desktop".equals(toolInfo.kind) && state.installed) ? "dralenia_home".equals(toolInfo.id) ? context.getString(R.string.action_home_settings) : "dralenia_manager".equals(toolInfo.id) ? context.getString(R.string.action_open_lab) : context.getString(R.string.action_app_info) : context.getString(R.string.action_copy_link);
        // For example, an installed non-desktop tool with id dralenia_home shows the home-settings
        // string, dralenia_manager shows open-lab, and any other installed tool shows app-info. Only
        // this one item is added, so the handler only ever sees this label.
        menu.add(label);
        popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(playgroundToolAdapter, toolInfo, toolRow));
        popupMenu.show();
        // Returning true consumes the long press, so the view does not also perform a click when
        // the finger lifts.
        return true;
    }
}
