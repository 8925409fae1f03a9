/*
 * Single-method interface for objects that report whether they are toggled.
 */
package unnamed;

public interface Toggleable {

    boolean isToggled();
}
