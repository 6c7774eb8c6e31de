/*
 * Holds one song entry: its id, title, song and icon strings and a size string, all public and
 * also reachable through getters and setters. The five-argument constructor fills everything
 * except viewType, and the no-argument one leaves all strings null and both ints 0, for filling
 * through setters.
 */
package com.belvaria.birthdaysongwithname.model;

public class BirthdaySongDataModel {
    /**
     * Set only through setViewType; neither constructor assigns it, so it starts at 0.
     */
    public int viewType;
    public int Id;
    public String Title;
    public String Icon;
    public String BirthdaySong;
    public String SoundSize;

    public BirthdaySongDataModel() {
    }

    public BirthdaySongDataModel(int id, String title, String birthdaySong, String soundSize, String icon) {
        Id = id;
        Title = title;
        BirthdaySong = birthdaySong;
        SoundSize = soundSize;
        Icon = icon;
    }

    public String getBirthdaySong() {
        return BirthdaySong;
    }

    public void setBirthdaySong(String birthdaySong) {
        BirthdaySong = birthdaySong;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getSoundSize() {
        return SoundSize;
    }

    public void setSoundSize(String soundSize) {
        SoundSize = soundSize;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
