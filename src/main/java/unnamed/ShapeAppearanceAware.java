package unnamed;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Lets callers apply a shape appearance without knowing the implementing type.
 */
public interface ShapeAppearanceAware {
    /** Applies a new shape appearance model. */
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
