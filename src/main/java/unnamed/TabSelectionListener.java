/* Told of the dock entry the user picked. */
package unnamed;

public interface TabSelectionListener {
    void onTabSelected(int index);
}
