/*
 * Clips a view's drawing to a path built from an outline shape and a bounds rectangle. A subclass,
 * chosen by platform level, decides whether clipping is possible and how the outline is
 * invalidated. Setting the bounds or the shape rebuilds the path and then invalidates, while
 * toggling clipping or the rebuild flag only invalidates. draw wraps the content callback in save,
 * clipPath and restore when clipping applies, and draws plainly otherwise.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

public abstract class ClipOutlineHelper {
    public OutlineShape shape;
    public boolean clipEnabled;
    public boolean forceRebuild;
    public RectF bounds;
    public final Path clipPath;

    public ClipOutlineHelper() {
        this.clipEnabled = false;
        this.forceRebuild = false;
        this.bounds = new RectF();
        this.clipPath = new Path();
    }

    /**
     * Level 33 and above gets the Api33 helper, levels 22 to 32 get the Api22 helper, and anything
     * lower gets the base helper.
     */
    public static ClipOutlineHelper create(View view) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            return new ClipOutlineHelperApi33(view);
        }
        if (sdkInt >= 22) {
            return new ClipOutlineHelperApi22(view);
        }
        return new ClipOutlineHelperBase();
    }

    public abstract void invalidateOutline(View view);

    public void setBounds(View view, RectF rectF) {
        this.bounds = rectF;
        updateOutline();
        invalidateOutline(view);
    }

    public void setShape(View view, OutlineShape shape) {
        this.shape = shape;
        updateOutline();
        invalidateOutline(view);
    }

    public void setClipEnabled(View view, boolean z) {
        if (z != this.clipEnabled) {
            this.clipEnabled = z;
            invalidateOutline(view);
        }
    }

    public void setForceRebuild(View view, boolean z) {
        this.forceRebuild = z;
        invalidateOutline(view);
    }

    /**
     * The path is left untouched when the bounds are inverted or no shape is set, so an earlier
     * path stays in use. Until a path is first built it is empty, and draw skips clipping.
     */
    public final void updateOutline() {
        if (hasValidBounds() && this.shape != null) {
            OutlinePathCalculator.getInstance().calculatePath(this.shape, 1.0f, this.bounds, this.clipPath);
        }
    }

    public abstract boolean canClip();

    public final boolean hasValidBounds() {
        return this.bounds.left <= this.bounds.right && this.bounds.top <= this.bounds.bottom;
    }

    public void draw(Canvas canvas, ClippableLayout.DrawCallback callback) {
        if (!canClip() || this.clipPath.isEmpty()) {
            callback.drawContent(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(this.clipPath);
        callback.drawContent(canvas);
        canvas.restore();
    }
}
