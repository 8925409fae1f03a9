/*
 * Ignores its context and attributes and always returns a new ComponentImpl.
 */
package unnamed;

public final class ComponentFactory implements ComponentFactoryApi {
	
	@Override
	public Component create(ViewContext context, Settings2 attrs) {
		return new ComponentImpl();
	}
}
