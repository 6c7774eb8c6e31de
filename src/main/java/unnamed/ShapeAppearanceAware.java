package unnamed;

/**
 * Lets callers apply a shape appearance without knowing the implementing type.
 */
public interface ShapeAppearanceAware {
    /** Applies a new shape appearance model. */
    void setShapeAppearanceModel(ShapeAppearanceSpec shapeAppearanceModel);
}
