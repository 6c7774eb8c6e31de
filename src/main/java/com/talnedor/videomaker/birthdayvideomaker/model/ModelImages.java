/*
 * Plain holder pairing a folder string with a list of image path strings.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

import java.util.ArrayList;

public class ModelImages {
    String str_folder;

    public ArrayList<String> getAlImagepath() {
        return this.alImagepath;
    }

    public String getStr_folder() {
        return this.str_folder;
    }

    public void setAlImagepath(ArrayList<String> arrayList) {
        this.alImagepath = arrayList;
    }

    public void setStr_folder(String str) {
        this.str_folder = str;
    }

    ArrayList<String> alImagepath;

    public ModelImages() {
    }

    /**
     * Keeps the given list itself, so later changes by the caller show through getAlImagepath.
     */
    public ModelImages(String str, ArrayList<String> arrayList) {
        this.str_folder = str;
        this.alImagepath = arrayList;
    }
}
