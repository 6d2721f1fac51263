package com.valsalix.sports.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a banner image (a URL string) into its ImageView with Picasso.
 */
public class PicassoImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path == null || String.valueOf(path).isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(context).load(String.valueOf(path)).into(imageView);
    }
}
