/*
 * Holds the colour, size and typeface name of a piece of text, with size decreases that refuse to
 * go below a floor.
 */
package com.evmelia.birthdaywishes.motionviews.viewmodel;

public class Font {

    public interface Limits {
        /**
         * Only decreaseSize enforces this floor; increaseSize and setSize can leave size at any
         * value.
         */
        float MIN_FONT_SIZE = 0.01f;
    }

    private int color;
    private float size;
    private String typeface;
    
    public int getColor() {
        return color;
    }
    
    public float getSize() {
        return size;
    }
    
    public String getTypeface() {
        return typeface;
    }

    public void increaseSize(final float delta) {
        size += delta;
    }

    /**
     * A step that would cross the floor is ignored rather than clamped: at size 0.05 a delta of
     * 0.05 would give 0.0, below 0.01, so size stays 0.05.
     */
    public void decreaseSize(final float delta) {
        if (size - delta >= Limits.MIN_FONT_SIZE) {
            size -= delta;
        }
    }
    
    public void setColor(final int color) {
        this.color = color;
    }
    
    public void setSize(float fontSize) {
        this.size = fontSize;
    }
    
    public void setTypeface(final String typeface) {
        this.typeface = typeface;
    }
}
