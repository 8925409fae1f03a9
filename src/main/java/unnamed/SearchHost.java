/*
 * What a search-mode SuiteListAdapter hands its row taps to; ActionTarget is the one kind there is.
 */
package unnamed;

public interface SearchHost {
}
