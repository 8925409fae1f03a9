/* Handles a click on a toolbar menu item. */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public interface MenuItemClickListener extends Toolbar.OnMenuItemClickListener {
}
