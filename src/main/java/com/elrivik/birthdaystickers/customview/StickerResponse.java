/*
 * Gson model for sticker JSON, where the "data" object holds a list of text-art items and a
 * background string, and each item carries position, size, rotation, colours, shadow, border, font
 * and flags. TextArtView reads a TextArtEntity to build its on-screen box and writes every edit
 * back into the same object, so the entity stays the saved state of that view. getDefaultTextArt
 * builds a ready-made item for new text, so callers need not fill each field themselves.
 */
package com.elrivik.birthdaystickers.customview;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.gson.annotations.SerializedName;
import com.elrivik.birthdaystickers.utils.RelativeLayoutParams;

import java.io.Serializable;
import java.util.List;

public class StickerResponse {

    @SerializedName("data")
    private DataEntity data;

    /**
     * Builds a fresh item whose font_size is left at 0, so when TextArtView.setTextArtEntity lays
     * it out the dip padding is 0 and the box is just the converted 50 by 30 size placed at the
     * converted 25, 35 position. Because params is null, that computed branch is always taken
     * rather than restoring a saved layout. freeze 1 makes isFreeze true, so the view hides its
     * controls. Shadow radius 5 with a non-empty colour means the shadow gets applied. borderColor
     * stays null, so no stroke is drawn.
     */
    public static StickerResponse.DataEntity.TextArtEntity getDefaultTextArt(String label) {

        DataEntity.TextArtEntity entity = new DataEntity.TextArtEntity();

        entity.setX_position(25);
        entity.setY_position(35);
        entity.setWidth(50);
        entity.setHeight(30);
        entity.setRotation(0);
        entity.setFont_default("");
        entity.setFreeze(1);
        entity.setText(label);
        entity.setColor("#FFFFFF");
        entity.setAlpha(255);
        entity.setShadow_radius(5);
        entity.setShadow_x_offset(0);
        entity.setShadow_y_offset(5);
        entity.setShadow_color("#FFFFFF");
        entity.setFlip(1);
        entity.setTitle("");
        entity.setLowerimage("");
        entity.setUpperimage("");
        // Left null on purpose, because a non-null value would make TextArtView reuse stored
        // layout params instead of computing them from the position fields.
        entity.params = null;
        entity.setGravity(Gravity.CENTER);
        return entity;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Holds the list under the "TextArt" key. backGround has no annotation, so Gson matches it by
     * its field name.
     */
    public static class DataEntity implements Serializable {

        @SerializedName("TextArt")
        private List<TextArtEntity> TextArt;
        private String backGround;

        public String getBackGround() {
            return backGround;
        }

        public List<TextArtEntity> getTextArt() {
            return TextArt;
        }

        public void setBackGround(final String backGround) {
            this.backGround = backGround;
        }

        public void setTextArt(List<TextArtEntity> TextArt) {
            this.TextArt = TextArt;
        }

        /**
         * Holds one text sticker. freeze and flip are stored as ints but read as booleans that are
         * true only when the value is exactly 1.
         */
        public static class TextArtEntity implements Serializable {
            @SerializedName("borderColor")
            private String borderColor;
            @SerializedName("borderSize")
            private int borderSize = 5;

            @SerializedName("width")
            private float width;
            @SerializedName("text")
            private String text;
            @SerializedName("freeze")
            private int freeze;
            @SerializedName("y_position")
            private float y_position;
            @SerializedName("font_default")
            private String font_default;
            @SerializedName("height")
            private float height;
            /**
             * TextArtView ORs Gravity.CENTER into this on load and stores the combined value back,
             * so reloading it gives the same result.
             */
            @SerializedName("gravity")
            private int gravity;
            @SerializedName("color")
            private String color;
            /**
             * Range is 0 to 255, written by TextArtView.setTextAlpha as Math.round(alpha * 255).
             * For example, a view alpha of 0.5 is stored as 128.
             */
            @SerializedName("alpha")
            private int alpha;
            @SerializedName("isBackground")
            private boolean isBackground;
            @SerializedName("x_position")
            private float x_position;
            @SerializedName("rotation")
            private float rotation;
            @SerializedName("font_size")
            private float font_size;
            @SerializedName("flip")
            private int flip;
            @SerializedName("shadow_radius")
            private float shadow_radius;
            @SerializedName("shadow_x_offset")
            private float shadow_x_offset;
            @SerializedName("shadow_y_offset")
            private float shadow_y_offset;
            @SerializedName("shadow_color")
            private String shadow_color;
            @SerializedName("title")
            private String title;
            @SerializedName("lowerimage")
            private String lowerimage;
            @SerializedName("upperimage")
            private String upperimage;
            private RelativeLayoutParams params;

            /**
             * 0 becomes 1, and any other value, 2 for example, becomes 0, so after one call
             * getFlip always reflects the new state.
             */
            public void flip() {
                this.flip = this.flip == 0 ? 1 : 0;
            }

            public int getAlpha() {
                return alpha;
            }

            public String getBorderColor() {
                return borderColor;
            }

            public int getBorderSize() {
                return borderSize;
            }

            public String getColor() {
                return color;
            }

            public boolean getFlip() {
                return flip == 1;
            }

            public String getFont_default() {
                return font_default;
            }

            public float getFont_size() {
                return font_size;
            }

            public int getGravity() {
                return gravity;
            }

            public float getHeight() {
                return height;
            }

            public String getLowerimage() {
                return lowerimage;
            }

            /**
             * Unwraps the stored holder and returns null when no layout has been saved yet.
             * TextArtView uses that null to decide between restoring and computing the box.
             */
            public RelativeLayout.LayoutParams getParams() {
                return params == null ? null : this.params.getLayoutParams();
            }

            public float getRotation() {
                return rotation;
            }

            public String getShadow_color() {
                return shadow_color;
            }

            public float getShadow_radius() {
                return shadow_radius;
            }

            public float getShadow_x_offset() {
                return shadow_x_offset;
            }

            public float getShadow_y_offset() {
                return shadow_y_offset;
            }

            public String getText() {
                return text;
            }

            public String getTitle() {
                return title;
            }

            public String getUpperimage() {
                return upperimage;
            }

            public float getWidth() {
                return width;
            }

            public float getX_position() {
                return x_position;
            }

            public float getY_position() {
                return y_position;
            }

            public boolean isBackground() {
                return isBackground;
            }

            public boolean isFreeze() {
                return freeze == 1;
            }

            public void setAlpha(int alpha) {
                this.alpha = alpha;
            }

            public void setBackground(boolean background) {
                isBackground = background;
            }

            public void setBorderColor(final String borderColor) {
                this.borderColor = borderColor;
            }

            public void setBorderSize(final int borderSize) {
                this.borderSize = borderSize;
            }

            public void setColor(final String color) {
                this.color = color;
            }

            public void setFlip(int flip) {
                this.flip = flip;
            }

            public void setFont_default(final String font_default) {

                this.font_default = font_default;
            }

            public void setFont_size(float font_size) {
                this.font_size = font_size;
            }

            public void setFreeze(int freeze) {
                this.freeze = freeze;
            }

            public void setGravity(int gravity) {
                this.gravity = gravity;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            public void setLowerimage(final String lowerimage) {
                this.lowerimage = lowerimage;
            }

            /**
             * Always replaces the previous holder with a new one around the given params, so an
             * earlier holder is not reused.
             */
            public void setParams(RelativeLayout.LayoutParams params) {
                this.params = new RelativeLayoutParams();
                this.params.setLayoutParams(params);
            }

            public void setRotation(float rotation) {
                this.rotation = rotation;
            }

            public void setShadow_color(final String shadow_color) {
                this.shadow_color = shadow_color;
            }

            public void setShadow_radius(final float shadow_radius) {
                this.shadow_radius = shadow_radius;
            }

            public void setShadow_x_offset(final float shadow_x_offset) {
                this.shadow_x_offset = shadow_x_offset;
            }

            public void setShadow_y_offset(final float shadow_y_offset) {
                this.shadow_y_offset = shadow_y_offset;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTitle(final String title) {
                this.title = title;
            }

            public void setUpperimage(final String upperimage) {
                this.upperimage = upperimage;
            }

            public void setWidth(float width) {
                this.width = width;
            }

            public void setX_position(float x_position) {
                this.x_position = x_position;
            }

            public void setY_position(float y_position) {
                this.y_position = y_position;
            }
        }
    }
}
