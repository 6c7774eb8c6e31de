/*
 * Reuses ColorPaletteAdapter's binding and tap handling and changes only the swatch layout.
 * Passing height 0 makes size fall back to 40 dp, which swatchSize then uses as the swatch height.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The text panel's grid of colour swatches: each fills its grid column, 40 dp tall.
 */
public class ColorGridAdapter extends ColorPaletteAdapter {
    public ColorGridAdapter(String[] colors, Context context) {
        // Height 0 is never above zero, so the parent always picks its 40 dp default.
        super(colors, context, 0);
    }

    @Override
    public RecyclerView.LayoutParams swatchSize() {
        // The width fills the grid cell instead of matching the height, so the column count
        // decides how wide a swatch is.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
    }
}
