/*
 * A plain holder with public fields. The empty constructor plus setFileName serve the first stage,
 * and the six-argument constructor serves the second.
 */
package com.dorbeLor.birthdaycards.model;

import android.graphics.Bitmap;

/**
 * One replaceable image slot of a story theme: first only its file name (from the theme's image
 * list), then, once the animation is read, the animation's image with its id, folder, picture and
 * size.
 */
public class ImageWidthHeight {
    public String id;
    public String dirName;
    public String fileName;
    public Bitmap bitmap;
    public int width;
    /**
     * width and height are stored as given; nothing here ties them to the bitmap's own size.
     */
    public int height;

    public ImageWidthHeight() {
    }

    public ImageWidthHeight(String id, String dirName, String fileName, Bitmap bitmap, int width, int height) {
        this.id = id;
        this.dirName = dirName;
        this.fileName = fileName;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
