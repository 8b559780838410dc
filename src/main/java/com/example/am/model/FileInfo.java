package com.example.am.model;

import java.io.Serializable;

/**
 * An uploaded file. imgIx is the photo slot and path the local source image; both are set
 * by the app. Serializable because lists of it travel in Intent extras.
 */
public class FileInfo implements Serializable {
    private String fileId;
    private int imgIx;
    private String showUrl;
    private String smallShowUrl;
    private String path;

    public String getFileId() {
        return fileId;
    }

    public int getImgIx() {
        return imgIx;
    }

    public void setImgIx(int imgIx) {
        this.imgIx = imgIx;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getSmallShowUrl() {
        return smallShowUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
