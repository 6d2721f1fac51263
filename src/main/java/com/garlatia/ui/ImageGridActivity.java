/*
 * Builds the image picker screen. It copies the selection limit and the caller's held count into
 * ImageSelection, scans the device's images into folders stored there, then shows
 * ImageGridFragment in a container made in code. loadImages runs before the fragment is added, so
 * ImageSelection already holds the folders and images when the fragment is created.
 */
package com.garlatia.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.garlatia.model.ImageFolderBean;
import com.garlatia.selection.ImageSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 画像選択画面: hosts ImageGridFragment. The extra "selected_num" is the number of images the
 * caller already holds; the picked paths are left in ImageSelection.selectedImages.
 */
public class ImageGridActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageSelection.maxCount = ImageSelection.maxSelectCount;
        // A missing extra means 0 held; with maxCount 9 and selected_num 3, the picker may add 6.
        ImageSelection.reservedCount = getIntent().getIntExtra("selected_num", 0);
        loadImages();

        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new ImageGridFragment())
                    .commit();
        }
    }

    /**
     * Reads the device's images, newest first, into one folder per parent directory, with the
     * folder of all images first.
     */
    private void loadImages() {
        ImageFolderBean allImages = new ImageFolderBean("所有图片");
        // Keeps folders in first-seen order. Since the cursor is newest first, each folder takes
        // the place of its newest image.
        LinkedHashMap<String, ImageFolderBean> folderMap = new LinkedHashMap<String, ImageFolderBean>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) continue;
                File parent = new File(path).getParentFile();
                // For "/sdcard/DCIM/Camera/a.jpg" the name is "Camera" and the key is
                // "/sdcard/DCIM/Camera". Keying by full path keeps two "Camera" directories apart,
                // and a path with no parent goes under "/".
                String folderName = parent == null ? "/" : parent.getName();
                String folderKey = parent == null ? "/" : parent.getAbsolutePath();
                ImageFolderBean folder = folderMap.get(folderKey);
                if (folder == null) {
                    folder = new ImageFolderBean(folderName);
                    folderMap.put(folderKey, folder);
                }
                folder.getImages().add(path);
                allImages.getImages().add(path);
            }
        } catch (SecurityException e) {
            // A SecurityException from the query leaves only the empty all-images folder.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        ArrayList<ImageFolderBean> folders = new ArrayList<ImageFolderBean>();
        folders.add(allImages);
        folders.addAll(folderMap.values());
        ImageSelection.folders = folders;
        // Shares the same list object as the first folder, so the grid starts on all images and
        // index 0 matches it.
        ImageSelection.images = allImages.getImages();
        ImageSelection.selectedFolderIndex = 0;
    }
}
