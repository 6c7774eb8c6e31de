/*
 * A plain holder of one layer's values. yRotation, the three rotate progresses, scaleProg,
 * fieldOne, fieldThree and fieldFour have getters but no setters, so only the full constructor
 * sets them. copy passes every field into a new object through that constructor, and getKey gives
 * index as the sort key.
 */
package com.dorbeLor.birthdaycards.cards.model;

import android.graphics.Bitmap;

/**
 * One picture layer of the card editor (a sticker, the user's photo or a template sticker), as
 * StickerView shows it and CardDatabase keeps it. The arguments follow the poster-maker component
 * rows: position and size in pixels of the card, rotation in degrees, index = stacking order,
 * opacity 0..100, colour (0 = untinted) and hue. The editor's own sticker-pack name StickerInfo is
 * taken by the sticker-pack model (unnamed.StickerInfo), so this one lives with the card models.
 */
public class StickerInfo {
    private int cardId;
    private float x;
    private float y;
    private int width;
    private int height;
    private float rotation;
    private float yRotation;
    private String text;
    private String kind;
    private int index;
    /**
     * Read and written through getLayer and setLayer.
     */
    private int color;
    private int opacity;
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;
    private int scaleProg;
    private String imagePath;
    private String colorMode;
    /**
     * Read and written through getScale and setScale.
     */
    private int hue;
    private int fieldOne;
    private String positionString;
    private String fieldThree;
    private String fieldFour;
    /**
     * Two separate pictures: previewBitmap and bitmap are each set on their own, and here neither
     * is derived from the other.
     */
    private Bitmap previewBitmap;
    private Bitmap bitmap;

    /**
     * Leaves numbers at 0 and strings and bitmaps null. Callers fill in what they need through the
     * setters, but the fields without setters stay 0 or null.
     */
    public StickerInfo() {
    }

    /**
     * Every value is a separate argument, with several of the same type in a row, so an argument
     * in the wrong slot compiles without a warning. copy relies on this exact order.
     */
    public StickerInfo(int cardId, float x, float y, int width, int height, float rotation, float yRotation, String text,
                       String kind, int index, int color, int opacity, int xRotateProg, int yRotateProg, int zRotateProg,
                       int scaleProg, String imagePath, String colorMode, int hue, int fieldOne, String positionString,
                       String fieldThree, String fieldFour, Bitmap previewBitmap, Bitmap bitmap) {
        this.cardId = cardId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.yRotation = yRotation;
        this.text = text;
        this.kind = kind;
        this.index = index;
        this.color = color;
        this.opacity = opacity;
        this.xRotateProg = xRotateProg;
        this.yRotateProg = yRotateProg;
        this.zRotateProg = zRotateProg;
        this.scaleProg = scaleProg;
        this.imagePath = imagePath;
        this.colorMode = colorMode;
        this.hue = hue;
        this.fieldOne = fieldOne;
        this.positionString = positionString;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.previewBitmap = previewBitmap;
        this.bitmap = bitmap;
    }

    /** A copy of every value, so a snapshot does not change with the view it was taken from. */
    public StickerInfo copy() {
        // Numbers and strings can't change under the copy, but both Bitmap fields point to the
        // same objects as in the source, so recycling one affects both.
        return new StickerInfo(cardId, x, y, width, height, rotation, yRotation, text, kind, index, color, opacity,
                xRotateProg, yRotateProg, zRotateProg, scaleProg, imagePath, colorMode, hue, fieldOne, positionString,
                fieldThree, fieldFour, previewBitmap, bitmap);
    }

    /** The stacking order: items are added to the canvas in ascending key order. */
    public Integer getKey() {
        // Boxed from index on every call, so two items with the same index give equal keys.
        return index;
    }

    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    /**
     * There is no setter, so yRotation changes only by building a new object.
     */
    public float getYRotation() { return yRotation; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    /** The tint colour; 0 leaves the picture's own colours. */
    public int getLayer() { return color; }
    public void setLayer(int color) { this.color = color; }
    public int getOpacity() { return opacity; }
    public void setOpacity(int opacity) { this.opacity = opacity; }
    public int getXRotateProg() { return xRotateProg; }
    public int getYRotateProg() { return yRotateProg; }
    public int getZRotateProg() { return zRotateProg; }
    public int getScaleProg() { return scaleProg; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getColorMode() { return colorMode; }
    public void setColorMode(String colorMode) { this.colorMode = colorMode; }
    /** The hue step of the picture. */
    public int getScale() { return hue; }
    public void setScale(int hue) { this.hue = hue; }
    public int getFieldOne() { return fieldOne; }
    public String getPositionString() { return positionString; }
    public void setPositionString(String positionString) { this.positionString = positionString; }
    public String getFieldThree() { return fieldThree; }
    public String getFieldFour() { return fieldFour; }
    public Bitmap getPreviewBitmap() { return previewBitmap; }
    public void setPreviewBitmap(Bitmap previewBitmap) { this.previewBitmap = previewBitmap; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
