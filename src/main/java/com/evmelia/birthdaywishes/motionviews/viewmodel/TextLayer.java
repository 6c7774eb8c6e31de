/*
 * Adds the text and its Font style to Layer's position, scale and rotation; both stay null until
 * set.
 */
package com.evmelia.birthdaywishes.motionviews.viewmodel;

/**
 * A text entity's layer: the text and its style (colour, size as a fraction of the canvas width,
 * font name).
 */
public class TextLayer extends Layer {

    private String text;
    private Font textStyle;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(Font textStyle) {
        this.textStyle = textStyle;
    }
}
