/*
 * Shows one picture of the card editor inside a LayerView box. setInfo takes a StickerInfo, places
 * the box and picks the picture: the info's own bitmap, or else the file at its image path,
 * decoded down to the canvas size. It then applies opacity and tint. The StickerInfo passed in is
 * kept and edited in place by the setters, while getComponentInfo builds a fresh one from the
 * view's current place and size. setCanvasSize should be called before setInfo, since decoding
 * reads the canvas size, and the tint and the hue step share the image view's one colour filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.dorbeLor.birthdaycards.cards.model.StickerInfo;

/**
 * A picture of the card editor (a sticker, the user's photo or a template sticker): the picture
 * fills its box keeping its shape, with its opacity (0..100) and an optional tint colour. The card
 * creator (com.belvaria.birthdayCard.Editing) uses it under its own names (setComponentInfo,
 * getBorderVisbilty, the hue step, ...).
 */
public class StickerView extends LayerView {
    private final ImageView imageView;
    /**
     * Starts as an empty StickerInfo so the getters work before setInfo; setInfo then replaces it
     * with the caller's own object, not a copy.
     */
    private StickerInfo info = new StickerInfo();
    /**
     * The picture on screen, handed back by getComponentInfo; it is null when info has neither a
     * bitmap nor a path.
     */
    private Bitmap bitmap;
    private int canvasWidth;
    private int canvasHeight;

    public StickerView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContent(imageView);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The screen area pictures are read for: a picture is decoded no larger than it needs. */
    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /**
     * Shows the picture as info describes it and keeps info. A new picture takes its place again on
     * the next main-loop pass, as the editor centres a new sticker's info only then, and moves
     * aside from another at the same place.
     */
    public void setInfo(StickerInfo info, boolean isNew) {
        this.info = info;
        setBox(info.getX(), info.getY(), info.getWidth(), info.getHeight(), info.getRotation());
        if (isNew) {
            // The lambda reads x and y only when it runs, so values written into info before the
            // next main-loop pass are the ones used.
            post(() -> {
                setX(info.getX());
                setY(info.getY());
                offsetIfCovering();
            });
        }
        // A bitmap already in info wins; a path is decoded only when there is none, and with
        // neither the view shows nothing.
        bitmap = info.getBitmap() != null ? info.getBitmap() : decode(info.getImagePath());
        imageView.setImageBitmap(bitmap);
        applyOpacity();
        applyColor();
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Never below 1024 px, so a canvas size of zero (setCanvasSize not called) still decodes
        // the picture at a usable size.
        int limit = Math.max(Math.max(canvasWidth, canvasHeight), 1024);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave a side at or above the
        // limit. For a 4000x3000 file and a 1080x1920 canvas the limit is 1920: 4000/2 = 2000 ≥
        // 1920 gives 2, then 4000/4 = 1000 and 3000/4 = 750 both fall short, so the picture
        // decodes at 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= limit || options.outHeight / (options.inSampleSize * 2) >= limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture as it is shown now. */
    public StickerInfo getComponentInfo() {
        // Place, size and rotation come from the view as it is now; everything else, together with
        // the shown bitmap, comes from info.
        return new StickerInfo(info.getCardId(), getX(), getY(), boxWidth(), boxHeight(), getRotation(),
                info.getYRotation(), info.getText(), info.getKind(), info.getIndex(), info.getLayer(), info.getOpacity(),
                info.getXRotateProg(), info.getYRotateProg(), info.getZRotateProg(), info.getScaleProg(),
                info.getImagePath(), info.getColorMode(), info.getScale(), info.getFieldOne(),
                info.getPositionString(), info.getFieldThree(), info.getFieldFour(), info.getPreviewBitmap(), bitmap);
    }

    /** 0..100. */
    public int getAlphaProg() {
        return info.getOpacity();
    }

    public void setAlphaProg(int opacity) {
        info.setOpacity(opacity);
        applyOpacity();
    }

    /** The tint colour, 0 for the picture's own colours. */
    public int getColor() {
        // The tint is stored in info's layer value, so it travels with the StickerInfo.
        return info.getLayer();
    }

    public void setColor(int color) {
        info.setLayer(color);
        applyColor();
    }

    private void applyOpacity() {
        // Maps 0..100 to view alpha 0..1, so 40 gives 0.4.
        imageView.setAlpha(info.getOpacity() / 100f);
    }

    private void applyColor() {
        if (info.getLayer() != 0) {
            // SRC_ATOP paints the colour over the picture's visible pixels and keeps its
            // transparency; it replaces any hue matrix set before.
            imageView.setColorFilter(info.getLayer(), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * The card creator's way in: a ComponentInfo naming a drawable (its resName) shows that
     * drawable; otherwise as setInfo.
     */
    public void setComponentInfo(StickerInfo info) {
        // A bitmap is filled in only when none is set, so a picture already in info is kept; the
        // name is looked up among this app package's drawables.
        if (info.getBitmap() == null && info instanceof ComponentInfo && ((ComponentInfo) info).getResName() != null
                && !((ComponentInfo) info).getResName().isEmpty()) {
            int resId = getResources().getIdentifier(((ComponentInfo) info).getResName(), "drawable", getContext().getPackageName());
            // The decoded bitmap is written into the info object itself, so setInfo below finds it
            // and shows it.
            info.setBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
        setInfo(info, false);
    }

    public void setScreenSize(float width, float height) {
        // Fractions are cut off, so 1080.7 becomes 1080.
        setCanvasSize((int) width, (int) height);
    }

    /** The card's size: a picture grows no larger. */
    public void setParentSize(int width, int height) {
        setMaxSize(width, height);
    }

    public boolean getBorderVisbilty() {
        return getBorderVisibility();
    }

    /** "white" for a picture that takes a colour, else its colour mode. */
    public String getColorType() {
        return info.getColorMode();
    }

    /** The hue step: 1 leaves the colours, each step turns the hue one degree further. */
    public int getHueProg() {
        return info.getScale();
    }

    public void setHueProg(int hue) {
        info.setScale(hue);
        // The hue matrix is applied only when there is no tint, because both use the image view's
        // one colour filter; with a tint set, the step is only stored.
        if (info.getLayer() == 0) {
            ColorMatrix matrix = new ColorMatrix();
            // Step 1 gives 0 degrees, where cos = 1 and sin = 0 reduce the matrix to the identity;
            // step 181 turns the hue half way round.
            float angle = (float) Math.toRadians(hue - 1);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // These are the luminance weights of red, green and blue. The matrix turns colours
            // about the grey axis so brightness stays roughly the same, and its last row leaves
            // alpha unchanged.
            float lr = 0.213f, lg = 0.715f, lb = 0.072f;
            matrix.set(new float[]{
                    lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                    lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                    lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                    0, 0, 0, 1, 0});
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /** What the card creator hears from its pictures. */
    public interface TouchEventListener extends LayerView.TouchEventListener {
    }

    /** What the editor hears from its pictures. */
    public interface Listener extends LayerView.Listener {
    }
}
