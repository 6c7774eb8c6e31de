/*
 * Mutable record for one card or frame item: id, category id, a lock value and a view type as
 * ints, plus thumbnail, zip, video, text, image and card-type strings, each with a getter and
 * setter.
 */
package com.dorbeLor.birthdaycards.model;

/**
 * Card or frame entry with three constructor forms. The first sets CardType but leaves VideoFile,
 * txt and img null. The second sets those three and leaves CardType null. The third, a photo
 * frame's, sets neither.
 */
public class FrameModel {
    public int Id, Cat_Id, Lock, viewType;
    public String Thumbnail, ZipFile, VideoFile, txt, img, CardType;

    /**
     * Leaves every int at 0 and every String null.
     */
    public FrameModel() {
    }

    /**
     * The argument order puts cardType before viewType and lock last.
     */
    public FrameModel(int id, int cat_Id, String thumbnail, String zipFile, String cardType, int viewType, int lock) {
        Id = id;
        Cat_Id = cat_Id;
        Thumbnail = thumbnail;
        ZipFile = zipFile;
        CardType = cardType;
        this.viewType = viewType;
        Lock = lock;
    }

    /**
     * videoFile comes before zipFile here, the reverse of the field order, so swapped string
     * arguments still compile and land in the wrong fields.
     */
    public FrameModel(int id, int cat_Id, String thumbnail, String videoFile, String zipFile, String txt, String img, int viewType, int lock) {
        Id = id;
        Cat_Id = cat_Id;
        Thumbnail = thumbnail;
        ZipFile = zipFile;
        VideoFile = videoFile;
        this.txt = txt;
        this.img = img;
        this.viewType = viewType;
        Lock = lock;
    }

    /**
     * ZipFile stays null here as well.
     */
    public FrameModel(int id, int cat_Id, String thumbnail, int viewType, int lock) {
        Id = id;
        Cat_Id = cat_Id;
        Thumbnail = thumbnail;
        this.viewType = viewType;
        Lock = lock;
    }

    public String getCardType() {
        return CardType;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public int getId() {
        return Id;
    }

    public String getImg() {
        return img;
    }

    public int getLock() {
        return Lock;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getTxt() {
        return txt;
    }

    public String getVideoFile() {
        return VideoFile;
    }

    public int getViewType() {
        return viewType;
    }

    public String getZipFile() {
        return ZipFile;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLock(int lock) {
        Lock = lock;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setVideoFile(String videoFile) {
        VideoFile = videoFile;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setZipFile(String zipFile) {
        ZipFile = zipFile;
    }
}
