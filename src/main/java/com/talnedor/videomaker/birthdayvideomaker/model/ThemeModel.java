/*
 * Plain data row with public fields and a mix of getters and setters; ints carry the flags, and
 * nothing checks or converts the values the constructor is given.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

/**
 * One row of the video maker's lists: a template theme (viewType 1), whose sound file also makes
 * it a song of the song lists, or an ad placeholder (viewType 2, made with the empty
 * constructor). The constructor takes the columns in the order the stored-row callers read them.
 */
public class ThemeModel {
    public int Id;
    public int CatId;
    public String ThemeName;
    public String ThumbnailBig;
    public String VideoFile;
    public String ZipFile;
    /**
     * SoundFile and ChangeMusic have no getters and can only be read through the public fields.
     */
    public String SoundFile;
    public String SoundSize;
    public String ChangeMusic;
    public String UserName;
    public String VideoSize;
    public int TotalImage;
    public int Created;
    public int Views;
    /**
     * An int flag rather than a boolean, writable through setIsPremium after loading.
     */
    public int isPremium;
    public int ViewType;

    /**
     * Leaves every int at 0 and every string null, so an ad row still needs setViewType(2); a
     * ViewType of 0 matches neither kind.
     */
    public ThemeModel() {
    }

    /**
     * Sixteen positional arguments, many of the same type, so a swapped pair such as soundFile and
     * soundSize compiles silently; new callers must keep this exact order.
     */
    public ThemeModel(int id, int catId, String themeName, String thumbnailBig, String videoFile, String zipFile,
                      String soundFile, String soundSize, String changeMusic, String userName, String videoSize,
                      int totalImage, int created, int views, int isPremium, int viewType) {
        Id = id;
        CatId = catId;
        ThemeName = themeName;
        ThumbnailBig = thumbnailBig;
        VideoFile = videoFile;
        ZipFile = zipFile;
        SoundFile = soundFile;
        SoundSize = soundSize;
        ChangeMusic = changeMusic;
        UserName = userName;
        VideoSize = videoSize;
        TotalImage = totalImage;
        Created = created;
        Views = views;
        this.isPremium = isPremium;
        ViewType = viewType;
    }

    public int getId() {
        return Id;
    }

    public int getCatId() {
        return CatId;
    }

    /**
     * Lets a row be filed under another category after it is built.
     */
    public void setCatId(int catId) {
        CatId = catId;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public String getThumbnailBig() {
        return ThumbnailBig;
    }

    public String getVideoFile() {
        return VideoFile;
    }

    public String getZipFile() {
        return ZipFile;
    }

    public String getSoundSize() {
        return SoundSize;
    }

    public String getUserName() {
        return UserName;
    }

    public String getVideoSize() {
        return VideoSize;
    }

    public int getTotalImage() {
        return TotalImage;
    }

    public int getViews() {
        return Views;
    }

    public int getCreated() {
        return Created;
    }

    public int getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(int isPremium) {
        this.isPremium = isPremium;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
