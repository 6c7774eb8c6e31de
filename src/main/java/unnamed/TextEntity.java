/*
 * Turns a text layer into a bitmap and draws that bitmap on a canvas through the entity's matrix.
 * createBitmap lays the text out centred across the full canvas width and makes the bitmap as tall
 * as the laid-out text. updateEntity swaps the new bitmap in, frees the old one and resets the
 * scale. getWidth and getHeight report the bitmap's size, which is 0 before a bitmap exists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evmelia.birthdaywishes.motionviews.viewmodel.Font;
import com.evmelia.birthdaywishes.motionviews.viewmodel.TextLayer;

/**
 * A text on a MotionView (the MotionViews sample's TextEntity): the layer's text drawn centred
 * into a picture as wide as the canvas, its size the style's size times the canvas width, in the
 * style's colour and font. updateEntity draws it again after a change, keeping its centre.
 */
public class TextEntity extends MotionEntity {

    /**
     * One paint is reused for every redraw; createBitmap sets all of its values each time, so
     * nothing carries over from an earlier style.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final FontProvider fontProvider;
    private Bitmap bitmap;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        // No centre is kept here, as there is no earlier picture to take it from.
        updateEntity(false);
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    public void updateEntity() {
        updateEntity(true);
    }

    private void updateEntity(boolean keepCenter) {
        // The centre is read before the new picture replaces the old one and is put back
        // afterwards.
        PointF oldCenter = keepCenter ? getCenter() : null;
        Bitmap newBitmap = createBitmap(getLayer());
        // The old bitmap is recycled to free its pixels at once; the checks avoid recycling the
        // new one or recycling twice.
        if (bitmap != null && bitmap != newBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = newBitmap;
        // the text always spans the canvas width at scale 1
        holyScale = (float) Math.max(1, canvasWidth) / bitmap.getWidth();
        if (oldCenter != null) {
            moveCenterTo(oldCenter);
        }
    }

    private Bitmap createBitmap(TextLayer textLayer) {
        Font style = textLayer.getTextStyle();
        int boundsWidth = Math.max(1, canvasWidth);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The style's size is a share of the width: 0.1 on a 1080 px canvas gives 108 px text, and
        // the size is never below 1.
        textPaint.setTextSize(Math.max(1, style.getSize() * boundsWidth));
        textPaint.setColor(style.getColor());
        textPaint.setTypeface(fontProvider.getTypeface(style.getTypeface()));
        String text = textLayer.getText() == null ? "" : textLayer.getText();
        StaticLayout layout = new StaticLayout(text, textPaint, boundsWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        // At least 1 px, since a bitmap cannot be created with zero height.
        int boundsHeight = Math.max(1, layout.getHeight());
        Bitmap result = Bitmap.createBitmap(boundsWidth, boundsHeight, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(result));
        return result;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint drawingPaint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, drawingPaint);
        }
    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
