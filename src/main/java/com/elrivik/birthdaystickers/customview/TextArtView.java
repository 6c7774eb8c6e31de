/*
 * Shows one draggable text sticker: an inflated RelativeLayout holding an auto-resizing text view
 * plus delete, rotate, zoom, flip and ring controls. setTextArtEntity must be called before most
 * setters, because they write each change (layout, rotation, colour, alpha, gravity, text, font,
 * flip) back into that shared TextArtEntity. Layout comes either from params saved in the entity
 * or from its position and size fields plus font-size padding. Controls start hidden and are shown
 * with visibleAll or hidden with disableAll, and freezing hides them.
 */
package com.elrivik.birthdaystickers.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.elrivik.birthdaystickers.utils.Constants;
import com.elrivik.birthdaystickers.utils.Utils;

import java.io.Serializable;

/*
 *This Class is used to add text on the sticker....
 * */
public class TextArtView extends RelativeLayout implements Serializable {

    private final static long serialVersionUID = 1L;
    public Activity context;
    public RelativeLayout layBg, layGroup;
    public ImageView btndel, btnrot, btnscl, btnflip;
    public LayoutInflater mInflater;
    public Button imgring;
    public AutoResizeTextView textViewArt;
    /**
     * Screen size in pixels from Constants, read once in the constructor.
     */
    public int[] size;
    public float startDegree;
    public float margl, margt;
    public int basex = 0, basey = 0, pivx = 0, pivy = 0, basew, baseh;
    private int SIZE_MAX = 500, SIZE_MIN = 20;
    public Utils utils;
    private TextArtListener textArtListener;
    /**
     * resize flips on each programmaticalTouch call and chooses whether that call grows or shrinks
     * the box.
     */
    private boolean canEditText = false, freeze = false, programTouch = false, resize;
    /**
     * Shared model that this view mirrors; it is null until setTextArtEntity runs.
     */
    public StickerResponse.DataEntity.TextArtEntity textArtEntity;

    public TextArtView(final Activity context, final Utils utils) {

        super(context);
        this.context = context;
        this.utils = utils;
        Constants utilsIAW = new Constants(context);
        size = utilsIAW.getScreenSizeInPixels(context);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the b_textart children directly to this layout, so the findViewById calls below
        // look inside this view.
        mInflater.inflate(R.layout.b_textart, TextArtView.this, true);

        layGroup = TextArtView.this;
        this.layBg = (RelativeLayout) this.getParent();
        textViewArt = findViewById(R.id.textviewart);
        textViewArt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            // Copies every text change into the entity once one is set. The initial "Double tap to
            // Edit" is set while the entity is still null, so it is not stored.
            @Override
            public void afterTextChanged(final Editable editable) {

                if (textArtEntity != null) {
                    textArtEntity.setText(editable.toString());
                }
            }
        });
        textViewArt.setText("Double tap to Edit");
        textViewArt.setGravity(Gravity.CENTER);
        textViewArt.setEnableSizeCache(true);
        textViewArt.setTextSize(400);

        btndel = findViewById(R.id.close);
        btnrot = findViewById(R.id.rotate);
        btnscl = findViewById(R.id.zoom);
        btnflip = findViewById(R.id.flip);
        imgring = findViewById(R.id.outring);
        textViewArt.setClickable(false);
        // Starts with all controls hidden and the text view not focusable or clickable.
        disableAll();
    }

    private void setFont(Typeface typeface) {
    }

    /**
     * The left and top margins place the box. The right and bottom margins are the negative
     * padding, so the padding added to width and height does not push the box past the parent's
     * edge. The params are saved into the entity so a later setTextArtEntity restores them
     * unchanged.
     */
    private void setLayoutWH(final int width, final int height, final int marginWidth, final int marginHeight,
                             final float padding) {

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.width = width;
        llp.height = height;
        llp.leftMargin = marginWidth;
        llp.topMargin = marginHeight;
        llp.rightMargin = llp.bottomMargin = (int) -padding;

        layGroup.setLayoutParams(llp);
        layGroup.invalidate();
        textArtEntity.setParams(llp);
    }

    private void setParams(RelativeLayout.LayoutParams params) {
        layGroup.setLayoutParams(params);
        layGroup.invalidate();
        textArtEntity.setParams(params);
    }

    /**
     * Keeps the current typeface family and applies only the style bits, then lets the
     * auto-resizing view recompute its text size.
     */
    private void setStyle(int i) {
        textViewArt.setTypeface(textViewArt.getTypeface(), i);
        textViewArt.reAdjust();
        textViewArt.invalidate();
    }

    public void disableAll() {
        btndel.setVisibility(View.GONE);
        btnrot.setVisibility(View.GONE);
        btnscl.setVisibility(View.GONE);
        imgring.setVisibility(View.GONE);
        btnflip.setVisibility(View.GONE);
        textViewArt.setCursorVisible(false);
        textViewArt.setSelected(false);
        textViewArt.setFocusable(false);
        textViewArt.setFocusableInTouchMode(false);
        textViewArt.setClickable(false);
    }

    /**
     * Reports the text view's alpha, not this layout's, in the range 0 to 1.
     */
    @Override
    public float getAlpha() {
        return textViewArt.getAlpha();
    }

    public TextPaint getPaint() {
        return textViewArt.getPaint();
    }

    /**
     * Converts the 0 to 1 view alpha to 0 to 255. For example, 0.5 gives Math.round(127.5), which
     * is 128.
     */
    public int getTextAlpha() {
        return Math.round(textViewArt.getAlpha() * 255);
    }

    public StickerResponse.DataEntity.TextArtEntity getTextArtEntity() {
        return textArtEntity;
    }

    public int getTextGravity() {
        return textViewArt.getGravity();
    }

    /**
     * Measures with a new default TextPaint, not the view's typeface. It reports true when the
     * text at that size is wider than this view's width minus 20 px.
     */
    public boolean hasLineBreak(String text, int textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        float width = textPaint.measureText(text);
        return width > this.getWidth() - 20;
    }

    public boolean isCanEditText() {
        return canEditText;
    }

    public boolean isFreeze() {
        return freeze;
    }

    public boolean isProgramTouch() {
        return programTouch;
    }

    /**
     * Each call alternately grows or shrinks width and height by 10 px, so two calls in a row
     * restore the original size. It casts the current layout params, so they must be
     * RelativeLayout.LayoutParams, and the entity must be set.
     */
    public void programmaticalTouch() {

        resize = !resize;
        String message = "Resize Clipart : " + resize;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();

        layoutParams.width += resize ? 10 : -10;
        layoutParams.height += !resize ? -10 : 10;

        layGroup.setLayoutParams(layoutParams);
        textArtEntity.setParams(layoutParams);
        layGroup.invalidate();
    }

    /**
     * Rotates the whole group, controls included, and stores the angle so setTextArtEntity can
     * reapply it.
     */
    public void rotate(final float degree) {
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layGroup.setRotation(degree);
        layGroup.invalidate();
        textArtEntity.setRotation(degree);
    }

    public void setCanEditText(boolean canEditText) {
        this.canEditText = canEditText;
    }

    /**
     * Mirrors only the text view between 0 and 180 degrees about the Y axis, while the controls
     * stay unmirrored. The entity's flip value toggles in step.
     */
    public void setFlip() {
        textViewArt.setRotationY(textViewArt.getRotationY() == 180 ? 0 : 180);
        textArtEntity.flip();

    }

    /**
     * Empty or null paths are ignored. Any failure while loading the asset is caught and printed,
     * leaving the previous typeface in place.
     */
    public void setFontFromAssets(String fontPath) {

        try {
            if (fontPath != null && !fontPath.isEmpty()) {

                textViewArt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
                textViewArt.reAdjust();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the path exactly as given in font_default. When programTouch is set, it also runs one
     * programmaticalTouch resize step after the font change.
     */
    public void setFontFromAssetsHindi(String fontPath) {

        try {

            if (fontPath != null && !fontPath.isEmpty()) {

                textViewArt.setmTypeFace(context, fontPath);
                textViewArt.reAdjust();
                textArtEntity.setFont_default(fontPath);

                if (programTouch) {
                    programmaticalTouch();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Freezing hides every control; unfreezing shows nothing again by itself.
     */
    public void setFreeze(boolean freeze) {
        this.freeze = freeze;

        if (freeze) {
            disableAll();
            btndel.setVisibility(View.GONE);
            btnflip.setVisibility(View.GONE);
        }

    }

    public void setLinespacing(int padding) {
        textViewArt.setLineSpacing(10, 1);
    }

    public void setOnTextArtListener(TextArtListener textArtListener) {
        this.textArtListener = textArtListener;
    }

    public void setProgramTouch(boolean progra) {
        this.programTouch = progra;
    }

    /**
     * Only the colour string is written back to the entity; the radius and offsets kept there are
     * left as they were.
     */
    public void setShadowLayer(final float radius, final float dx, final float dy, final String hex) {
        textViewArt.addOuterShadow(radius, dx, dy, Color.parseColor(hex));
        textArtEntity.setShadow_color(hex);
    }

    /**
     * Stores only the border colour in the entity, not the width.
     */
    public void setStroke(final String hex, final float width) {

        textViewArt.setStroke(width, Color.parseColor(hex));
        textArtEntity.setBorderColor(hex);
    }

    /**
     * The text watcher has already copied s into the entity by the time the explicit setText below
     * runs, so both paths store the same text.
     */
    public void setText(String s) {
        textViewArt.setText(s);
        textViewArt.setFontName(textArtEntity.getFont_default());
        textArtEntity.setText(s);
    }

    public void setTextAlpha(float alpha) {
        textViewArt.setAlpha(alpha);
        textArtEntity.setAlpha(Math.round(alpha * 255));
    }

    /**
     * Converts 0 to 255 progress to a 0 to 1 alpha. For example, 128 gives about 0.502, which
     * setTextAlpha(float) stores back as 128.
     */
    public void setTextAlpha(int alphaProgress) {
        final float alpha = (float) alphaProgress / 255.0f;
        setTextAlpha(alpha);
    }

    public void setTextArtEntity(final StickerResponse.DataEntity.TextArtEntity textArtEntity) {

        // Assigned first, because setParams and setLayoutWH write into it.
        this.textArtEntity = textArtEntity;

        if (textArtEntity.getParams() != null) {
            setParams(textArtEntity.getParams());
        } else {
            // Font size in dip becomes pixels and pads each side of the box. For example, 10 dip
            // at density 2 gives 20 px, so a 300 px converted width becomes 340, the box moves 20
            // px up and left, and the right and bottom margins become -20.
            final float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textArtEntity.getFont_size(),
                                                             getResources().getDisplayMetrics());
            final float x = textArtEntity.getX_position();
            final float y = textArtEntity.getY_position();
            final float w = textArtEntity.getWidth();
            final float h = textArtEntity.getHeight();

            final float posx = utils.getPercentageRelativeToLayoutWidth(x);
            final float posy = utils.getPercentageRelativeToLayoutHeight(y);

            final float rw = utils.getPercentageRelativeToLayoutWidth(w) + (fontSize * 2);
            final float rh = utils.getPercentageRelativeToLayoutHeight(h) + (fontSize * 2);
            final float rl = posx - fontSize;
            final float rt = posy - fontSize;
            setLayoutWH((int) rw, (int) rh, (int) rl, (int) rt, fontSize);
        }
        rotate(textArtEntity.getRotation());
        setTextColor(textArtEntity.getColor());
        // Asterisks are stripped from the stored text before it is shown and written back.
        setText(textArtEntity.getText().replace("*", ""));
        setFontFromAssets("font/" + textArtEntity.getFont_default());
        setFreeze(textArtEntity.isFreeze());

        int gravity = Gravity.CENTER;
        gravity |= textArtEntity.getGravity();
        setTextGrevity(gravity);

        final float radius = textArtEntity.getShadow_radius();
        final float dx = textArtEntity.getShadow_x_offset();
        final float dy = textArtEntity.getShadow_y_offset();
        final String color = textArtEntity.getShadow_color();

        // A shadow is applied only when its radius is non-zero and the colour string is non-empty.
        if (radius != 0 && !color.isEmpty()) {
            setShadowLayer(radius, dx, dy, color);
        }

        if (textArtEntity.getBorderColor() != null && !textArtEntity.getBorderColor().isEmpty()) {
            setStroke(textArtEntity.getBorderColor(), textArtEntity.getBorderSize());
        }
    }

    /**
     * Does nothing when utils is null. On success the colour is stored as the hex string that
     * utils.getColor returns, and any exception is caught and printed.
     */
    public void setTextColor(final int color) {
        if (utils != null) {
            try {
                textViewArt.setTextColor(color);
                textViewArt.invalidate();
                final String hex = utils.getColor(color);
                textArtEntity.setColor(hex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null leaves the colour unchanged. Parsing happens outside any try, so a string
     * Color.parseColor cannot read throws to the caller.
     */
    public void setTextColor(final String textColor) {
        if (textColor != null) {
            int color = Color.parseColor(textColor);
            setTextColor(color);
        }
    }

    /**
     * Updates only the view directly; the entity's text follows through the text watcher.
     */
    public void setTextFromResponse(String textFromRes) {
        textViewArt.setText(textFromRes.replace("*", ""));
        String s = new StringBuilder()
                .append("font/")
                .append(textArtEntity.getFont_default()).toString();
        setFontFromAssets(s);
    }

    public void setTextGrevity(final int gravity) {
        textViewArt.setGravity(gravity);
        textArtEntity.setGravity(gravity);
        textViewArt.reAdjust();
    }

    /**
     * Replaces all paint flags, so passing false clears every flag, not only the underline.
     */
    public void underline(boolean value) {
        int paintFlags = value ? Paint.UNDERLINE_TEXT_FLAG : 0;
        textViewArt.setPaintFlags(paintFlags);
    }

    /**
     * Delete and flip appear only when editing is allowed, while rotate, zoom and the ring always
     * appear.
     */
    public void visibleAll() {
        if (canEditText) {
            btndel.setVisibility(View.VISIBLE);
            btnflip.setVisibility(View.VISIBLE);
        }
        btnrot.setVisibility(View.VISIBLE);
        btnscl.setVisibility(View.VISIBLE);
        imgring.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for close and for single and double taps, registered through setOnTextArtListener.
     */
    public interface TextArtListener {
        void onClosed(View v);

        void onDoubleTapped(View v, String text);

        void onSingleTapped(View v);
    }
}
