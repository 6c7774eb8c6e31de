/*
 * Holds one bitmap drawn through a Matrix. place scales the picture to cover the shown area and
 * centres it, but only once per size. The placed flag is cleared by a view size change or by a
 * picture with different dimensions, and place runs again from setImage, onSizeChanged or onDraw.
 * Touches report the view to the listener on DOWN, then pan with one finger, or pan and zoom about
 * the finger midpoint with two.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The photo layer of the frame editors, under the frame: the photo first covers the part of the
 * layer its parent shows (the frame's area), centred; one finger moves it and two fingers zoom
 * it. A new picture of the same size (an effect) keeps where the photo was moved to.
 */
public class ImageSticker extends View {
    public interface ImageStickerListener {
        void onStickerSelected(ImageSticker sticker);
    }

    /**
     * Maps photo pixels to view coordinates; fitting sets it, and gestures change it with
     * post-operations.
     */
    public final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public Bitmap image;
    public ImageStickerListener listener;
    public ImageView frame;
    /**
     * True once the photo has been fitted to the current size; while it is set, place leaves the
     * user's moves alone.
     */
    private boolean placed;
    /**
     * The previous point (one finger or the midpoint of two) and the distance between two fingers.
     */
    private float lastX, lastY, lastSpan;

    public ImageSticker(Context context) {
        super(context);
    }

    /** The screen told when the photo is touched, and the frame shown over the photo. */
    public void attachTo(ImageStickerListener listener, ImageView frame) {
        this.listener = listener;
        this.frame = frame;
    }

    public void setImage(Bitmap bitmap) {
        // A replacement with equal width and height keeps the matrix. For example, an effect
        // applied to a 1200x900 photo leaves the user's pan and zoom in place.
        boolean sameSize = image != null && bitmap != null
                && image.getWidth() == bitmap.getWidth() && image.getHeight() == bitmap.getHeight();
        image = bitmap;
        if (!sameSize) {
            placed = false;
        }
        place();
        invalidate();
    }

    /** Puts the layer at x, y in its parent. */
    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A new view size refits the photo, which discards the user's moves and zoom.
        placed = false;
        place();
    }

    /** Scales the photo to cover the shown area (the layer inside its parent) and centres it there. */
    private void place() {
        if (placed || image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = getWidth(), height = getHeight();
        // When the view extends past the parent's right or bottom edge, only the visible part is
        // fitted. For example, a view 1000 wide at x 200 in a parent 1080 wide fits to 880.
        if (getParent() instanceof View && ((View) getParent()).getWidth() > 0) {
            width = Math.min(width, ((View) getParent()).getWidth() - getX());
            height = Math.min(height, ((View) getParent()).getHeight() - getY());
        }
        // The larger ratio makes the photo cover the area. For example, an 880x600 area and a
        // 400x400 photo give a scale of max(2.2, 1.5) = 2.2; the photo becomes 880x880 and is
        // shifted up by 140 to centre it.
        float scale = Math.max(width / image.getWidth(), height / image.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - image.getWidth() * scale) / 2, (height - image.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        if (image != null) {
            canvas.drawBitmap(image, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // The listener hears only the first finger of each gesture, before any
                    // movement.
                    listener.onStickerSelected(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // On a second finger the span and midpoint are reset, so the first two-finger move
                // starts from where the fingers are instead of jumping.
                lastSpan = span(event);
                lastX = midX(event);
                lastY = midY(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on moving the photo from where it is
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // A zero starting span would divide by zero, so the zoom is skipped for that
                    // move.
                    if (lastSpan > 0) {
                        // Scaling about the midpoint keeps the point between the fingers fixed,
                        // and the translation then follows the midpoint's shift. For example, a
                        // span going from 100 to 120 zooms by 1.2.
                        matrix.postScale(span / lastSpan, span / lastSpan, midX(event), midY(event));
                    }
                    matrix.postTranslate(midX(event) - lastX, midY(event) - lastY);
                    lastSpan = span;
                    lastX = midX(event);
                    lastY = midY(event);
                } else {
                    // With one finger, getX() reads pointer 0, which after a lift is the finger
                    // that stayed.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, so once touched, this view keeps the whole gesture.
        return true;
    }

    /**
     * Only pointers 0 and 1 are measured; any further fingers are ignored.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }
}
