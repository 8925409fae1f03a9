/*
 * Abstract AccentNames subtype that adds no members.
 */
package unnamed;

public abstract class AbstractEdgeTreatment extends AccentNames {
}
