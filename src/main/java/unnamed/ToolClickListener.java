/*
 * One click listener class whose kind byte chooses among three behaviours: opening a tool from a
 * menu, opening a tool from an item, or opening the settings screen for a permission grant. The
 * payload is cast to the type that the chosen kind expects, and every branch reaches the
 * ToolsFragment through the adapter's installCache holder. The open branches log analytics and
 * then reload the tool list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class ToolClickListener implements View.OnClickListener {

  /**
   * 0 means a menu click, 1 means a permission grant, and any other value means a direct item
   * click; payload must be of the matching type or the cast fails.
   */
  public final byte kind;

  public final PlaygroundToolAdapter host;
  public final ToolInfo info;
  public final Object payload;

  public ToolClickListener(PlaygroundToolAdapter host, ToolInfo info, Object payload, byte kind) {
    this.kind = kind;
    this.host = host;
    this.info = info;
    this.payload = payload;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        // Tool click
        ToolRow toolRow = (ToolRow) payload;
        BehaviorHolder holder = (BehaviorHolder) host.installCache;
        ItemState state = toolRow.state;
        ToolsFragment fragment = (ToolsFragment) holder.target;
        Context context = fragment.requireContext();
        // A non-null result is logged under the tool category with the tool label, and the tool
        // list reloads either way.
        String openResult = AppCatalog.describeOpenResult(context, info, state);
        if (openResult != null) {
          Analytics.log(context, "tool", openResult, info.name);
        }

        fragment.reloadTools();
        return;

      case 1:
        // Permission grant click
        String toolName = info.name;
        GrantAction action = (GrantAction) payload;
        BaseFragment toolsFragment = (ToolsFragment) ((BehaviorHolder) host.installCache).target;
        Intent intent = action.intent;
        String grantLabel = action.label;
        // A grant without a settings intent does nothing. Any failure to start the activity shows
        // a short toast naming the tool and permission instead of crashing.
        if (intent != null) {
          try {
            toolsFragment.requireContext().startActivity(intent);
            Analytics.log(toolsFragment.requireContext(), "sync", "Grant ".concat(grantLabel), toolName);
          } catch (Throwable error) {
            Toast.makeText(toolsFragment.requireContext(), toolName + ": " + grantLabel + " settings unavailable", Toast.LENGTH_SHORT).show();
          }
        }
        return;

      default:
        // Same as the menu case, except that the payload is the ItemState itself rather than a
        // holder of one.
        state = (ItemState) payload;
        context = ((ToolsFragment) ((BehaviorHolder) host.installCache).target).requireContext();
        String itemResult = AppCatalog.describeOpenResult(context, info, state);
        if (itemResult != null) {
          Analytics.log(context, "tool", itemResult, info.name);
        }
        ((ToolsFragment) ((BehaviorHolder) host.installCache).target).reloadTools();
        return;
    }
  }
}
