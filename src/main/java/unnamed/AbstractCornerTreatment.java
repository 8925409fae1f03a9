/*
 * Declares no members of its own beyond the AccentNames supertype.
 */
package unnamed;

public abstract class AbstractCornerTreatment extends AccentNames {
}
