package com.garlatia.model;

import java.util.ArrayList;

/**
 * 写真フォルダ: one folder of device images, shown as a row of the folder popup.
 */
public class ImageFolderBean {

    private String folderName;
    private ArrayList<String> images = new ArrayList<String>();

    public ImageFolderBean(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getImageCounts() {
        return images.size();
    }

    /**
     * The first image is the cover; null for an empty folder.
     */
    public String getTopImagePath() {
        return images.isEmpty() ? null : images.get(0);
    }
}
