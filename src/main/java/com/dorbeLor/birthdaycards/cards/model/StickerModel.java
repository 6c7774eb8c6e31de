/*
 * An immutable set of ten strings for one template sticker, kept exactly as read. Nothing here
 * parses, trims or checks them, so callers convert the numbers themselves.
 */
package com.dorbeLor.birthdaycards.cards.model;

/**
 * One sticker of a template's "sticker_info", as the strings card.txt holds. Position and size are
 * percentages of the card (see DimensionUtils); st_image is a picture inside the template's folder.
 * The two unnamed slots are always "" in the editor.
 */
public class StickerModel {
    private final String st_order;
    private final String st_image;
    private final String st_rotation;
    private final String st_height;
    private final String st_y_pos;
    private final String st_x_pos;
    private final String st_field_one;
    private final String st_width;
    private final String sticker_id;
    private final String st_field_two;

    /**
     * All ten parameters are strings in a fixed order (order, image, rotation, height, y, x and so
     * on), so swapping two still compiles. Note that y comes before x here.
     */
    public StickerModel(String st_order, String st_image, String st_rotation, String st_height, String st_y_pos,
                        String st_x_pos, String st_field_one, String st_width, String sticker_id, String st_field_two) {
        this.st_order = st_order;
        this.st_image = st_image;
        this.st_rotation = st_rotation;
        this.st_height = st_height;
        this.st_y_pos = st_y_pos;
        this.st_x_pos = st_x_pos;
        this.st_field_one = st_field_one;
        this.st_width = st_width;
        this.sticker_id = sticker_id;
        this.st_field_two = st_field_two;
    }

    public String getSt_order() {
        return st_order;
    }

    public String getSt_image() {
        return st_image;
    }

    public String getSt_rotation() {
        return st_rotation;
    }

    public String getSt_height() {
        return st_height;
    }

    public String getSt_y_pos() {
        return st_y_pos;
    }

    public String getSt_x_pos() {
        return st_x_pos;
    }

    public String getSt_width() {
        return st_width;
    }

    public String getSticker_id() {
        return sticker_id;
    }
}
