/*
 * Filled through setters after the default constructor. Every field is null until it is set, and
 * only post_id can be read back here.
 */
package com.dorbeLor.birthdaycards.cards.model;

import java.util.ArrayList;

/**
 * One entry of a template's card.txt "data" array: its post id, pictures, ratio and category, with
 * the stickers and texts read from its "sticker_info" and "text_info".
 */
public class TemplateModel {
    private String post_id;
    private String back_image;
    private String post_thumb;
    private String ratio;
    private String cat_id;
    /**
     * Raw lists, so the compiler does not check what they hold. The setters store the list they
     * are given, not a copy.
     */
    private ArrayList sticker_model;
    private ArrayList text_model;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public void setPost_thumb(String post_thumb) {
        this.post_thumb = post_thumb;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setSticker_model(ArrayList sticker_model) {
        this.sticker_model = sticker_model;
    }

    public void setText_model(ArrayList text_model) {
        this.text_model = text_model;
    }
}
