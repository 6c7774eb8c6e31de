/*
 * Ten strings for one template text, stored as read and never changed after construction. Callers
 * parse the numbers and the colour string themselves.
 */
package com.dorbeLor.birthdaycards.cards.model;

/**
 * One text of a template's "text_info", as the strings card.txt holds. Position and size are
 * percentages of the card (see DimensionUtils); txt_color is a colour string like "#FFFFFF";
 * font_family is a font file inside the template's folder.
 */
public class TextModel {
    private final String txt_height;
    private final String txt_width;
    private final String text;
    private final String txt_x_pos;
    private final String font_family;
    private final String txt_y_pos;
    private final String txt_order;
    private final String text_id;
    private final String txt_rotation;
    /**
     * Kept as a string. Turning it into a colour int is the caller's job, and a malformed value is
     * not caught here.
     */
    private final String txt_color;

    /**
     * Every parameter is a string in this exact order: height and width come first, and y comes
     * after font_family. A misplaced argument compiles without error.
     */
    public TextModel(String txt_height, String txt_width, String text, String txt_x_pos, String font_family,
                     String txt_y_pos, String txt_order, String text_id, String txt_rotation, String txt_color) {
        this.txt_height = txt_height;
        this.txt_width = txt_width;
        this.text = text;
        this.txt_x_pos = txt_x_pos;
        this.font_family = font_family;
        this.txt_y_pos = txt_y_pos;
        this.txt_order = txt_order;
        this.text_id = text_id;
        this.txt_rotation = txt_rotation;
        this.txt_color = txt_color;
    }

    public String getTxt_height() {
        return txt_height;
    }

    public String getTxt_width() {
        return txt_width;
    }

    public String getText() {
        return text;
    }

    public String getTxt_x_pos() {
        return txt_x_pos;
    }

    public String getFont_family() {
        return font_family;
    }

    public String getTxt_y_pos() {
        return txt_y_pos;
    }

    public String getTxt_order() {
        return txt_order;
    }

    public String getText_id() {
        return text_id;
    }

    public String getTxt_rotation() {
        return txt_rotation;
    }

    public String getTxt_color() {
        return txt_color;
    }
}
