/*
 * Holds the reply with no parsing logic of its own; status is kept as text, and data is null until
 * something fills it.
 */
package com.talnedor.videomaker.birthdayvideomaker.network.response;

import java.util.List;

/**
 * The server's answer to getAllCategory: the template categories, each with its id, name and icon
 * file.
 */
public class ThemeCategoryResponse {
    public String status;
    public List<ThemeCategory> data;

    public static class ThemeCategory {
        public int catId;
        public String categoryName;
        public String icon;
    }
}
