package com.garlatia.selection;

import com.garlatia.model.ImageFolderBean;

import java.util.ArrayList;

/**
 * Static state of the image picker: the images of the current folder, all folders, and the picked
 * paths. The picker may add maxCount - reservedCount images.
 */
public class ImageSelection {

    /** 現在のフォルダの画像パス */
    public static ArrayList<String> images = new ArrayList<String>();
    /** フォルダ一覧、先頭は「所有图片」 */
    public static ArrayList<ImageFolderBean> folders = new ArrayList<ImageFolderBean>();
    /** 選択した画像パス */
    public static ArrayList<String> selectedImages = new ArrayList<String>();

    public static int maxCount = 9;
    /** 既に選ばれている枚数 */
    public static int reservedCount = 0;
    /** ImageGridActivity copies this into maxCount each time it opens. */
    public static int maxSelectCount = 9;
    public static int selectedFolderIndex = 0;

    public static void clearSelection() {
        selectedImages.clear();
        selectedFolderIndex = 0;
    }
}
