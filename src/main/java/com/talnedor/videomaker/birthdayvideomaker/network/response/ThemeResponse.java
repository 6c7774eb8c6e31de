/*
 * Carries one page as plain public fields with no checks; status is text, and the list stays null
 * until filled.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import java.util.List;

/**
 * The server's answer to getAllCategoryByID and getAllCategoryByIDMoreData: one page of a
 * category's themes. File fields are names the app puts after its path prefixes; videoSize is
 * "width,height,export mode".
 */
public class ThemeResponse {
    public String status;
    public List<Theme> data;

    /**
     * One theme as the server sends it, with flags such as isPremium kept as ints; the fields
     * match ThemeModel's apart from catId and viewType.
     */
    public static class Theme {
        public int id;
        public String themeName;
        public String thumbnailBig;
        public String videoFile;
        public String zipFile;
        public String soundFile;
        public String soundSize;
        public String videoSize;
        public String userName;
        public String changeMusic;
        public int totalImage;
        public int views;
        public int created;
        public int isPremium;
    }
}
