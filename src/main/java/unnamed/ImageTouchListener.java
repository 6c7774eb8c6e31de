/*
 * Turns touch events on an ImageView into a matrix that pans with one finger and zooms around the
 * two fingers' midpoint with two. Every gesture starts from a snapshot, startMatrix, taken at its
 * down event. Each move rebuilds matrix from that snapshot plus the total offset or scale since
 * then, so errors do not build up from move to move. matrix keeps the view's transform between
 * gestures, so one instance belongs to one view.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the finger move a picture inside its ImageView and two fingers pinch it larger or smaller,
 * through the view's image matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * The transform shown on screen; it carries over from one gesture to the next.
     */
    private final Matrix matrix = new Matrix();
    /**
     * matrix as it was when the current pan or pinch began.
     */
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF middle = new PointF();
    private float startDistance;
    private boolean pinching;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On the first touch the view's own fitted matrix is copied, so switching to the
                // MATRIX scale type does not make the picture jump.
                if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(image.getImageMatrix());
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                }
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px do not start a pinch; this also keeps the later
                // division away from zero or tiny distances that would make the scale jump.
                if (startDistance > 10f) {
                    startMatrix.set(matrix);
                    middle.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    pinching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts again from the snapshot, so the scale is applied once, not
                // compounded: fingers 100 px apart at the start and 150 px apart now give 1.5.
                matrix.set(startMatrix);
                // While pinching with only one pointer left, matrix stays at the snapshot.
                if (pinching && event.getPointerCount() > 1) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, middle.x, middle.y);
                } else if (!pinching) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                image.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // Lifting one finger of a pinch takes the current zoom as the new start and moves
                // the pan origin to the finger that stays, so panning goes on without a jump.
                startMatrix.set(matrix);
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                start.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
