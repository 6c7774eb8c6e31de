/*
 * Wraps a sticker picture in LayerView's editing frame and turns that frame's gesture callbacks
 * into the four StickerTouchListener events. A StickerInfo goes in through setComponentInfo, which
 * places the box and sets the picture. It comes back out through getComponentInfo once the view's
 * live position, size and rotation have been written into it. The Relay set up in the constructor
 * is the only LayerView listener, so nothing reaches the editor until setStickerTouchListener has
 * been called.
 */
package com.evmelia.birthdaywishes.sticker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import unnamed.LayerView;

/**
 * A sticker on the wish card: its picture fills its box; it moves, turns, resizes and is deleted
 * with the card editor's handles (LayerView). The listener hears a touch go down and up, a
 * deletion (onDelete, then the state "gone"), and the end of a turn or resize ("rotate",
 * "scale").
 */
public class StickerView extends LayerView {
    private final ImageView imageView;
    /**
     * Starts as an empty StickerInfo, so getComponentInfo before setComponentInfo returns a box
     * with resId 0 and a null colour type and kind.
     */
    private StickerInfo info = new StickerInfo();
    private StickerTouchListener stickerTouchListener;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContent(imageView);
        listener = new Relay();
    }

    public void setComponentInfo(StickerInfo info) {
        this.info = info;
        setBox(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation());
        imageView.setImageResource(info.getResId());
    }

    public StickerInfo getComponentInfo() {
        // Position is read from the view's float x and y and rounded, so 12.5 becomes 13 and a
        // save and reload can shift a sticker by under a pixel.
        info.setPosX(Math.round(getX()));
        info.setPosY(Math.round(getY()));
        info.setWidth(boxWidth());
        info.setHeight(boxHeight());
        info.setRotation(getRotation());
        return info;
    }

    public String getColorType() {
        return info.getColorType();
    }

    public void setStickerTouchListener(StickerTouchListener stickerTouchListener) {
        this.stickerTouchListener = stickerTouchListener;
    }

    /** What the wish editor hears from its stickers. */
    public interface StickerTouchListener {
        void onDelete();

        void onTouchDown(View view);

        void onTouchUp(View view);

        void onStickerStateChanged(View view, String msg);
    }

    private class Relay implements LayerView.Listener {
        @Override public void onTouchDown(View view) { if (stickerTouchListener != null) stickerTouchListener.onTouchDown(view); }
        @Override public void onTouchMove(View view) { }
        @Override public void onTouchUp(View view) { if (stickerTouchListener != null) stickerTouchListener.onTouchUp(view); }
        /**
         * Grabbing a resize or rotate handle counts as a touch down, so the editor hears the same
         * down event whichever handle starts the gesture.
         */
        @Override public void onScaleDown(View view) { onTouchDown(view); }
        @Override public void onScaleMove(View view) { }
        @Override public void onScaleUp(View view) { if (stickerTouchListener != null) stickerTouchListener.onStickerStateChanged(view, "scale"); }
        @Override public void onRotateDown(View view) { onTouchDown(view); }
        @Override public void onRotateMove(View view) { }
        @Override public void onRotateUp(View view) { if (stickerTouchListener != null) stickerTouchListener.onStickerStateChanged(view, "rotate"); }
        @Override public void onDoubleTap(View view) { }
        @Override public void onXY(View view) { }
        @Override public void onMidX(View view) { }
        @Override public void onMidY(View view) { }
        @Override public void onMidXY(View view) { }

        @Override
        public void onDelete(View view) {
            // onDelete is always followed by the "gone" state; with no listener set, the deletion
            // passes silently.
            if (stickerTouchListener != null) {
                stickerTouchListener.onDelete();
                stickerTouchListener.onStickerStateChanged(view, "gone");
            }
        }
    }
}
