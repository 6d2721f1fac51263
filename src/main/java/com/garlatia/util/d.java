package com.garlatia.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Thumbnail loader of the post editor's image grid, without a cache.
 */
public class d extends ImageLoader2 {

    public d(Context context, int imageSize) {
        super(context, imageSize);
    }

    public void a(String path, ImageView imageView) {
        loadImage(path, imageView);
    }
}
