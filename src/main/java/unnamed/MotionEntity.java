/*
 * Keeps a drawable item's state in its layer and turns it into a matrix on demand. The matrix is
 * rebuilt from the layer before every draw and hit test, so changes to the layer show on the next
 * call with no other step. Subclasses supply the content size and drawContent, which is called
 * after the matrix is rebuilt. getCenter and moveCenterTo work in canvas pixels and write back to
 * the layer as fractions of the canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.evmelia.birthdaywishes.motionviews.viewmodel.Layer;

/**
 * One movable item of a MotionView (the MotionViews sample's MotionEntity): content of
 * getWidth() x getHeight() drawn through a matrix built from its layer (place as fractions of the
 * canvas, scale, rotation) and holyScale, the factor that brings the content to canvas units.
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final Matrix matrix = new Matrix();
    /**
     * Content pixels times holyScale give canvas pixels before the layer's own scale; 1 leaves
     * content pixels as canvas pixels.
     */
    protected float holyScale = 1.0f;
    protected int canvasWidth;
    protected int canvasHeight;
    private boolean selected;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public Layer getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    /** Content width and height in the content's own pixels. */
    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas, Paint drawingPaint);

    protected void updateMatrix() {
        // Pre-concatenation applies in reverse order: a content point is first scaled by
        // holyScale, then moved to the top left, then turned and scaled by the layer about the
        // centre, so rotation and scale never shift the centre. A 100 x 50 content with holyScale
        // 2, at layer x 0.1 on a 1000 px canvas, has its top left at 100 and its centre x at 200.
        matrix.reset();
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        float centerX = topLeftX + getWidth() * holyScale * 0.5f;
        float centerY = topLeftY + getHeight() * holyScale * 0.5f;
        matrix.preScale(layer.getScale(), layer.getScale(), centerX, centerY);
        matrix.preRotate(layer.getRotationInDegrees(), centerX, centerY);
        matrix.preTranslate(topLeftX, topLeftY);
        matrix.preScale(holyScale, holyScale);
    }

    /** The centre in canvas pixels. */
    public PointF getCenter() {
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        return new PointF(topLeftX + getWidth() * holyScale * 0.5f, topLeftY + getHeight() * holyScale * 0.5f);
    }

    public void moveToCanvasCenter() {
        moveCenterTo(new PointF(canvasWidth * 0.5f, canvasHeight * 0.5f));
    }

    public void moveCenterTo(PointF moveToCenter) {
        PointF currentCenter = getCenter();
        // The move is divided by the canvas size because the layer stores fractions, and max(1,
        // ...) avoids dividing by zero before the canvas has a size. A centre at x 200 moved to
        // 500 on a 1000 px canvas passes 0.3.
        layer.postTranslate((moveToCenter.x - currentCenter.x) / Math.max(1, canvasWidth),
                (moveToCenter.y - currentCenter.y) / Math.max(1, canvasHeight));
    }

    /** Whether the canvas point lies on the (turned, scaled) content. */
    public boolean pointInLayerRect(PointF point) {
        // The inverse maps the canvas point back into content pixels, where the test is a plain
        // rectangle. A matrix that cannot be inverted, as with scale 0, hits nothing.
        updateMatrix();
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {point.x, point.y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    public void draw(Canvas canvas, Paint drawingPaint) {
        updateMatrix();
        // save and restore keep any canvas change made by drawContent from reaching later items.
        canvas.save();
        drawContent(canvas, drawingPaint);
        if (selected) {
            // The border joins the content's four corners mapped through the same matrix, so it
            // turns and scales with the content and is drawn on top of it.
            float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
            matrix.mapPoints(corners);
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                border.lineTo(corners[i], corners[i + 1]);
            }
            border.close();
            canvas.drawPath(border, borderPaint);
        }
        canvas.restore();
    }
}
