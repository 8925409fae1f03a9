/*
 * Empty abstract base that only declares ComponentFactoryApi and leaves every method to
 * subclasses.
 */
package unnamed;

public abstract class StubBase implements ComponentFactoryApi {}
