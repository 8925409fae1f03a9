/*
 * A predicate that returns whether a given ClickTarget is accepted.
 */
package unnamed;

public interface SelectionFilter {
  boolean accept(ClickTarget target);
}
