/*
 * Contract for objects that accept a shape appearance model through one setter.
 */
package unnamed;

/**
 * Receives a {@link ShapeAppearanceModel}.
 */
public interface ShapeAppearanceTarget {
	void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
	}
