/*
 * Analytics subclass that declares no members of its own.
 */
package unnamed;

public final class CompatTextField extends Analytics {
}
