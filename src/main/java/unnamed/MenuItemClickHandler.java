/*
 * Handles a tool's popup menu pick. For an installed non-desktop tool it opens the Home settings
 * screen, launches the manager package on its lab tab, or opens the app's info page, chosen by the
 * tool id. Otherwise it copies the tool's link. A non-null message is recorded to analytics, and
 * the owning fragment always reloads its tools.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
	public final ToolRow toolRow;
	public final PlaygroundToolAdapter owner;
	public final ToolInfo entry;
	
	public MenuItemClickHandler(PlaygroundToolAdapter owner, ToolInfo entry, ToolRow toolRow) {
		this.owner = owner;
		this.entry = entry;
		this.toolRow = toolRow;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// installCache must hold a BehaviorHolder whose target is the ToolsFragment, or these casts
		// throw.
		BehaviorHolder holder = (BehaviorHolder) owner.installCache;
		ItemState state = toolRow.state;
		ToolsFragment fragment = (ToolsFragment) holder.target;
		Context context = fragment.requireContext();
		String platform = entry.kind;
		String id = entry.id;
		String label = entry.name;
		String message;
		// Desktop tools always take the copy-link path, even when they are marked installed.
		if (!"desktop".equals(platform) && state.installed) {
			message = null;
			if ("dralenia_home".equals(id)) {
				try {
					Intent intent = new Intent("android.settings.HOME_SETTINGS");
					// Starting from a non-activity Context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					message = "Opened Home settings";
				} catch (Throwable e) {
					Prefs.showToast(context, "Could not open Home settings");
				}
			} else {
				String packageName = state.packageName;
				// Prefers the package name found on the device and falls back to the catalog
				// entry's.
				if (packageName == null) {
					packageName = entry.packageName;
				}
				if ("dralenia_manager".equals(id)) {
					try {
						Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
						// A package with no launcher activity yields null; message then stays null
						// and nothing is recorded.
						if (launchIntent != null) {
							launchIntent.putExtra("tab", "lab");
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(launchIntent);
							message = "Opened Module Lab";
						}
					} catch (Throwable ignored) {
					}
				} else if (Prefs.hasInfoScreen(context, packageName)) {
					message = Defaults.join("Opened ", label, " info");
				}
			}
		} else {
			// not installed here (or a desktop tool): share its link instead
			AppUtils.copyToClipboard(context, label, AppCatalog.resolveDownloadLink(context, entry));
			message = "Copied " + label + " link";
		}
		// Failures leave message null, so only successful actions are recorded; the Home settings
		// failure shows a toast instead.
		if (message != null) {
			Analytics.log(context, "tool", message, label);
		}
		fragment.reloadTools();
		return true;
	}
}
