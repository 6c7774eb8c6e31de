/*
 * Draws one bitmap through a Matrix that holds its position, rotation and scale, and edits that
 * matrix from touches. setBitmap either keeps the current transform or marks the picture for
 * centring, and placeIfPending does the centring once the view has a width; it is called from
 * setBitmap, onSizeChanged and onDraw. The view's focusable flag serves as the selected state:
 * only when it is set does onDraw add the outline and handles, and only then do touches on a
 * corner delete, turn or resize. Hit tests map the bitmap's corners through the matrix, so they
 * follow the picture as it turns.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker or text layer of the frame editors: a picture over the frame that can be moved,
 * turned, resized and deleted. It fills its parent, and touches outside its picture pass on to
 * the layers below. While it is focused (the editor's mark of the selected layer) it shows a
 * border and four handles: top left deletes it, top right turns it, bottom right resizes it and
 * bottom left (the "main" handle) asks the editor to edit it. A text layer keeps its text and
 * style for the editor to reopen; a picture sticker (no text) can be tinted.
 */
public class FrameStickerView extends View {
    /**
     * Gesture modes are set on ACTION_DOWN or on the second finger, and ACTION_MOVE reads them to
     * decide what the movement does.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2, RESIZE = 3, PINCH = 4;

    /**
     * Maps bitmap pixels to view coordinates; every gesture changes it with post-operations, which
     * work in view coordinates.
     */
    public final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle circle radius in pixels (12 dp); a touch within 1.5 times this of a corner counts as
     * on that handle.
     */
    private final float handleRadius;
    public final boolean withHandles;
    public Bitmap bitmap;
    /**
     * Stays true while a new picture waits to be centred because the view has no width yet.
     */
    private boolean placePending;
    private boolean editing;
    public String text = "";
    public String color = "";
    public String font = "";
    public int align = 1;
    public int circle = 0;
    private int mode = NONE;
    /**
     * The previous touch point, angle in degrees and distance, so that each MOVE applies only the
     * change since the last event.
     */
    private float lastX, lastY, lastAngle, lastDistance;

    /** withHandles: whether a focused layer shows its border and handles. */
    public FrameStickerView(Context context, boolean withHandles) {
        super(context);
        this.withHandles = withHandles;
        // The radius is converted from dp using the screen density; for example, at density 3 it
        // is 36 px and a handle catches touches within 54 px.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        line.setColor(Color.WHITE);
        // The layer starts unfocusable, which means unselected: no handles are drawn and only
        // dragging inside the picture works until focusable is set.
        setFocusable(false);
    }

    /**
     * The layer's picture. A new layer (place true) is centred in the layer at the picture's own
     * size; an edited one keeps its place, turn and size.
     */
    public void setBitmap(Bitmap bitmap, boolean place) {
        // When an existing layer gets a new picture, the two centres are kept together. For
        // example, going from 200x100 to 300x100 pre-translates by (-50, 0) in bitmap space, and
        // because pre applies before the turn and scale, those are kept.
        if (!place && this.bitmap != null && bitmap != null) {
            // the new picture is centred where the old one was
            matrix.preTranslate((this.bitmap.getWidth() - bitmap.getWidth()) / 2f, (this.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        }
        this.bitmap = bitmap;
        // A new layer cannot be centred before the view is measured, so the request is remembered
        // until a width exists.
        placePending = place;
        placeIfPending();
        invalidate();
    }

    private void placeIfPending() {
        // getWidth() is 0 before layout, and centring then would put the picture around the
        // origin.
        if (placePending && bitmap != null && getWidth() > 0) {
            // setTranslate throws away any turn or scale. For example, with a 1000x800 view and a
            // 400x200 picture, the translation is (300, 300).
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placePending = false;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        placeIfPending();
    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    /** Whether the editor has this text layer open in its text panel. */
    public boolean isEditing() {
        return editing;
    }

    /** A picture sticker (one without text) takes a tint. */
    public boolean isTintable() {
        return text.isEmpty();
    }

    /** Tints the sticker's picture with the colour, keeping its shape. */
    public void setColorValue(int colorValue) {
        // SRC_IN keeps the picture's alpha and replaces its colours with this one, so the shape
        // stays while the whole sticker takes the tint; the filter stays on the paint until the
        // next call.
        paint.setColorFilter(new PorterDuffColorFilter(colorValue, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    public void setText(String text) {
        // Null becomes an empty string, so isTintable and the getters never see null; setting null
        // text turns a layer into a tintable sticker.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
    }

    public String getColor() {
        return color;
    }

    public void setFont(String font) {
        this.font = font == null ? "" : font;
    }

    public String getFont() {
        return font;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public int getCircle() {
        return circle;
    }

    /** The picture's corners as placed: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // Requires a non-null bitmap; near and onDraw check for one before calling this.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean near(int corner, float x, float y) {
        if (bitmap == null) {
            return false;
        }
        float[] points = corners();
        // Corner index times two picks the x, y pair in corners(): 0 is top left, 1 top right, 2
        // bottom right, 3 bottom left.
        return Math.hypot(x - points[corner * 2], y - points[corner * 2 + 1]) <= handleRadius * 1.5f;
    }

    /** On the delete handle. */
    public boolean hitTopLeft(float x, float y) {
        return near(0, x, y);
    }

    /** On the turn handle. */
    public boolean hitTopRight(float x, float y) {
        return near(1, x, y);
    }

    /** On the resize handle. */
    public boolean hitBottomRight(float x, float y) {
        return near(2, x, y);
    }

    /** On the edit handle. */
    public boolean hitMain(float x, float y) {
        return near(3, x, y);
    }

    /** The box around the picture as placed, in the layer's coordinates. */
    public RectF getContentRect() {
        RectF rect = new RectF();
        if (bitmap != null) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // mapRect gives the axis-aligned bounds of the placed picture, so a turned sticker can
            // be dragged from the empty corners of its box. With no bitmap the rect stays empty
            // and contains no point.
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centring is retried here in case the width arrived without a size-change call reaching
        // placeIfPending.
        placeIfPending();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        // Handles need both the constructor's withHandles flag and the focused state.
        if (withHandles && isFocusable()) {
            float[] points = corners();
            for (int i = 0; i < 4; i++) {
                // The index wraps from 3 back to 0, which closes the outline along the fourth
                // edge.
                int next = (i + 1) % 4;
                canvas.drawLine(points[i * 2], points[i * 2 + 1], points[next * 2], points[next * 2 + 1], line);
            }
            // Colours follow corner order: red for delete, blue for turn, green for resize and
            // orange for edit.
            int[] colors = {Color.RED, Color.BLUE, Color.rgb(0, 150, 0), Color.rgb(230, 140, 0)};
            Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < 4; i++) {
                handle.setColor(colors[i]);
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], handleRadius, handle);
                // The white stroke paint is reused to ring each filled circle.
                canvas.drawCircle(points[i * 2], points[i * 2 + 1], handleRadius, line);
            }
        }
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is refused, so the views underneath receive it.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // The centre is taken from the matrix as it stands at this event; it is the pivot for
        // turning and resizing.
        float[] centre = centre();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the content box, so a touch on a corner that is also
                // inside the box acts as the handle.
                if (isFocusable() && hitTopLeft(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (isFocusable() && hitTopRight(x, y)) {
                    mode = TURN;
                    lastAngle = angle(centre, x, y);
                } else if (isFocusable() && hitBottomRight(x, y)) {
                    mode = RESIZE;
                    lastDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                } else if (isFocusable() && hitMain(x, y)) {
                    // The edit handle consumes the touch but starts no gesture, so the moves that
                    // follow leave the picture where it is.
                    mode = NONE;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on DOWN means this view gets none of the gesture's later
                    // events, so a layer underneath can take it.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the arrival of the second finger starts a pinch; a third finger changes
                // nothing.
                if (event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // The angle of the line from pointer 0 to pointer 1, in degrees.
                    lastAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    float angle = angle(centre, x, y);
                    // The matrix turns by the change in angle around the picture's centre. For
                    // example, going from 10 to 25 degrees turns it 15 degrees clockwise on
                    // screen, since screen y points down.
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastAngle = angle;
                } else if (mode == RESIZE) {
                    float distance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    // A zero distance would divide by zero or collapse the scale to 0. For
                    // example, a last distance of 100 and a current one of 150 scale by 1.5.
                    if (lastDistance > 0 && distance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    }
                    lastDistance = distance;
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    if (lastDistance > 0 && distance > 0) {
                        // A pinch scales and turns around the picture's centre, not around the
                        // point between the fingers.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    }
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger or a cancel ends any gesture, so the next DOWN starts
                // again from no mode.
                mode = NONE;
                invalidate();
                return true;
            default:
                // Other actions, such as a second finger lifting, are consumed without changing
                // the mode.
                return true;
        }
    }

    private static float angle(float[] centre, float x, float y) {
        // Returns values in -180 to 180 degrees. When the finger crosses the left of the centre,
        // the difference jumps by about 360, and a rotation of that size lands at the same angle.
        return (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
    }
}
