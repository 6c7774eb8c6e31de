/*
 * Plain state holder for one sticker, with no checks on its values: StickerView.setComponentInfo
 * reads every box field to place its view, and getComponentInfo writes the view's current box back
 * into the same object, so the instance a caller passes in is the one it later gets back, updated.
 */
package com.evmelia.birthdaywishes.sticker;

/**
 * One sticker of the wish editor: its box (place and size in pixels of the card, rotation), its
 * picture (a drawable resource), its colour type ("white" for a recolourable one) and its kind.
 */
public class StickerInfo {
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * Degrees, as StickerView copies it from the view's own rotation.
     */
    private float rotation;
    private int resId;
    private String colorType;
    private String type;

    public int getPosX() { return posX; }
    public void setPosX(int posX) { this.posX = posX; }
    public int getPosY() { return posY; }
    public void setPosY(int posY) { this.posY = posY; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public String getColorType() { return colorType; }
    public void setColorType(String colorType) { this.colorType = colorType; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
