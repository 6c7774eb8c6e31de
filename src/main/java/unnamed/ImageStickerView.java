/*
 * An image view that shows its bitmap centre-cropped and hands every touch to an
 * ImageTouchListener, whose result decides whether the touch is consumed. On each first finger
 * down, it calls the SegmentListener with itself before passing the event on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The user's photo under a "Frame" card: it fills its square and can be moved and pinched with the
 * fingers; each touch tells the SegmentListener, which closes the editor's panels.
 */
public class ImageStickerView extends AppCompatImageView {
    private final ImageTouchListener touchListener = new ImageTouchListener();
    private SegmentListener segmentListener;

    public ImageStickerView(Context context) {
        super(context);
        // CENTER_CROP keeps the aspect ratio, fills the whole view and trims what overflows.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The listener; the photo sits under the card's background view given with it. */
    public void setSegmentListener(SegmentListener listener, ImageView background) {
        this.segmentListener = listener;
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers the call, so the listener hears once per gesture; with no
        // listener set, the touch still reaches the touch listener.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && segmentListener != null) {
            segmentListener.onSegmentChanged(this);
        }
        return touchListener.onTouch(this, event);
    }

    public interface SegmentListener {
        void onSegmentChanged(ImageStickerView view);
    }
}
