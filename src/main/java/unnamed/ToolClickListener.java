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
    byte k = kind;
    Object param = payload;
    ToolInfo info = this.info;
    PlaygroundToolAdapter src = host;

    switch (k) {
      case 0:
        // Tool click
        MenuState payload = (MenuState) param;
        BehaviorHolder pool = (BehaviorHolder) src.installCache;
        ItemState state = payload.state;
        ToolsFragment chain = (ToolsFragment) pool.target;
        Context owner = chain.requireContext();
        // A non-null result is logged under the tool category with the tool label, and the tool
        // list reloads either way.
        String cacheKey = AppCatalog.describeOpenResult(owner, info, state);
        if (cacheKey != null) {
          Analytics.log(owner, "tool", cacheKey, info.name);
        }

        ((ToolsFragment) pool.target).reloadTools();
        return;

      case 1:
        // Permission grant click
        String toolName = info.name;
        GrantAction action = (GrantAction) param;
        BaseFragment toolsHolder = (ToolsFragment) ((BehaviorHolder) src.installCache).target;
        Intent intent = action.intent;
        String pkg = action.label;
        // A grant without a settings intent does nothing. Any failure to start the activity shows
        // a short toast naming the tool and permission instead of crashing.
        if (intent != null) {
          try {
            Context context = toolsHolder.requireContext();
            context.startActivity(intent);
            Analytics.log(toolsHolder.requireContext(), "sync", "Grant ".concat(pkg), toolName);
          } catch (Throwable error) {
            Context fallback = toolsHolder.requireContext();
            Toast.makeText(fallback, toolName + ": " + pkg + " settings unavailable", Toast.LENGTH_SHORT).show();
          }
        }
        return;

      default:
        // Same as the menu case, except that the payload is the ItemState itself rather than a
        // holder of one.
        state = (ItemState) param;
        owner = ((ToolsFragment) ((BehaviorHolder) src.installCache).target).requireContext();
        String advKey = AppCatalog.describeOpenResult(owner, info, state);
        if (advKey != null) {
          Analytics.log(owner, "tool", advKey, info.name);
        }
        ((ToolsFragment) ((BehaviorHolder) src.installCache).target).reloadTools();
        return;
    }
  }
}
