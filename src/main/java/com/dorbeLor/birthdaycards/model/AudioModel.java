/*
 * Mutable record for one sound entry: an id, a category id, display name, file and size strings,
 * and a view type. The fields are public and also reachable through getters and setters.
 */
package com.dorbeLor.birthdaycards.model;

public class AudioModel {
    public int Id;
    public int CatId;
    public String SoundName;
    public String SoundFile;
    public String SoundSize;
    public int ViewType;

    /**
     * Leaves every int at 0 and every String null until the setters fill them.
     */
    public AudioModel() {
    }

    public AudioModel(int id, int catId, String soundName, String soundFile, String soundSize, int viewType) {
        Id = id;
        CatId = catId;
        SoundName = soundName;
        SoundFile = soundFile;
        SoundSize = soundSize;
        ViewType = viewType;
    }

    public int getCatId() {
        return CatId;
    }

    public int getId() {
        return Id;
    }

    public String getSoundFile() {
        return SoundFile;
    }

    public String getSoundName() {
        return SoundName;
    }

    public String getSoundSize() {
        return SoundSize;
    }

    public int getViewType() {
        return ViewType;
    }

    public void setCatId(int catId) {
        CatId = catId;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setSoundFile(String soundFile) {
        SoundFile = soundFile;
    }

    public void setSoundName(String soundName) {
        SoundName = soundName;
    }

    public void setSoundSize(String soundSize) {
        SoundSize = soundSize;
    }

    public void setViewType(int viewType) {
        ViewType = viewType;
    }
}
