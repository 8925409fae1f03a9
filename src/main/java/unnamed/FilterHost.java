/*
 * A main-screen section that MainActivity tells when it is shown (onTabSelected) and that can
 * reload its content.
 */
package unnamed;

public interface FilterHost {
    default void reload() {
    }

    default void onTabSelected() {
    }
}
