/*
 * Every public method ends in the same private display call. The variants differ only in name and
 * argument order, and the Context argument is never used. Each call builds fresh options that
 * cache in memory and on disk and use one resource for the loading, empty and failed states. The
 * loader must already be initialised, or the call fails.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads network images into views through Universal-Image-Loader (set up in SportsApplication).
 * The resource is shown while loading, for an empty URL and on failure. The loadImage/
 * loadDrawable forms without a URL show the resource itself, replacing any pending load.
 */
public class ImageLoader2 {

    public static void loadImage(Context context, String url, ImageView view, int defaultRes) {
        display(url, view, defaultRes);
    }

    public static void loadImage(Context context, String url, int defaultRes, ImageView view) {
        display(url, view, defaultRes);
    }

    public static void loadImage(Context context, ImageView view, int res) {
        display("drawable://" + res, view, res);
    }

    public static void loadDrawable(Context context, ImageView view, int res) {
        display("drawable://" + res, view, res);
    }

    public static void load(Context context, String url, ImageView view, int defaultRes) {
        display(url, view, defaultRes);
    }

    public static void load(Context context, String url, int defaultRes, ImageView view) {
        display(url, view, defaultRes);
    }

    public static void loadUrl(Context context, String url, int defaultRes, ImageView view) {
        display(url, view, defaultRes);
    }

    public static void displayImage(Context context, String url, int defaultRes, ImageView view) {
        display(url, view, defaultRes);
    }

    public static void displayImage(Context context, String url, ImageView view, int defaultRes) {
        display(url, view, defaultRes);
    }

    public static void displayHeadImage(Context context, String url, int defaultRes, ImageView view) {
        display(url, view, defaultRes);
    }

    private static void display(String url, ImageView view, int defaultRes) {
        // A new options object is built on every call, so per-call settings never leak between
        // views.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
