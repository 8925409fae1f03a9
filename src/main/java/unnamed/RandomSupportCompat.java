/*
 * Adds nothing to RandomSupport; it is a final subclass with only the default constructor.
 */
package unnamed;

public final class RandomSupportCompat extends RandomSupport {}
