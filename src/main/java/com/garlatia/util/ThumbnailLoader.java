package com.garlatia.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail loader of the post editor's image grid, without a cache.
 */
public class ThumbnailLoader extends ImageLoader2 {

    public ThumbnailLoader(Context context, int imageSize) {
        super(context, imageSize);
    }

    public void loadThumbnail(String path, ImageView imageView) {
        loadImage(path, imageView);
    }
}
