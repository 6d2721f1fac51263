/*
 * Holds one post image's two identifiers as Strings, each with a getter and a setter; unset values
 * read null.
 */
package com.valsalix.sports.network.bean;

/**
 * 帖子图片：原图与缩略图地址
 */
public class BBSImage {

    protected String imgID;
    protected String thumbnailID;

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public String getThumbnailID() {
        return thumbnailID;
    }

    public void setThumbnailID(String thumbnailID) {
        this.thumbnailID = thumbnailID;
    }
}
