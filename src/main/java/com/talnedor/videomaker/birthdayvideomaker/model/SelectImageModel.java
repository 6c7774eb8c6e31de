/*
 * Mutable holder with package-visible fields and no constructor logic, so a new slot starts at 0
 * by 0 with a null path until its setters run.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

/**
 * One image slot of a video template: the size template.json gives it and the path of the photo
 * chosen for it ("" while the slot is unfilled).
 */
public class SelectImageModel {
    int width;
    int height;
    String path;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
