/*
 * Loads local image files into ImageViews. A cache hit is shown at once. Otherwise the view's
 * wanted path is recorded, a placeholder is shown and a decode is queued on a shared pool. The
 * worker waits while paused, rechecks that the view still wants the path, decodes, caches, and
 * posts the drawable to the main thread, which checks again before setting it. The requests map
 * lets late results for reused views be dropped. setPauseWork and setExitTasksEarly steer the
 * queued tasks.
 */
package com.garlatia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnail loader for local image files: decodes a bitmap scaled to the image size off the main
 * thread and sets it on the ImageView, through the optional ImageCache.
 */
public class ImageLoader2 {

    /**
     * Static, so all loader instances share these three threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The path each ImageView waits for; a recycled view drops its older request. */
    private final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Object pauseLock = new Object();

    private int imageSize;
    private Bitmap loadingBitmap;
    /**
     * Volatile because worker threads read it while closeCache may clear it.
     */
    private volatile ImageCache imageCache;
    private volatile boolean exitTasksEarly = false;
    /**
     * Read and written only while holding pauseLock.
     */
    private boolean pauseWork = false;

    public ImageLoader2(Context context, int imageSize) {
        this.resources = context.getResources();
        this.imageSize = imageSize;
    }

    public void setImageSize(int size) {
        imageSize = size;
    }

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public void loadImage(final String path, final ImageView imageView) {
        if (path == null) {
            // Clearing the request makes any earlier queued decode for this view drop its result.
            requests.remove(imageView);
            imageView.setImageDrawable(loadingDrawable());
            return;
        }
        BitmapDrawable cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(path);
        if (cached != null) {
            requests.remove(imageView);
            imageView.setImageDrawable(cached);
            return;
        }
        // Replaces the path an earlier call left for this view, such as a recycled grid cell, so
        // that older task fails its checks.
        requests.put(imageView, path);
        imageView.setImageDrawable(loadingDrawable());
        // Captured now, so a later setImageSize does not change work already queued.
        final int size = imageSize;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    // Loops to survive spurious wakeups. An exit request ends the wait, and an
                    // interrupt ends the task with no decode.
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Checked before the costly decode, so skipped or superseded requests cost
                // nothing.
                if (exitTasksEarly || !path.equals(requests.get(imageView))) return;
                Bitmap bitmap = decodeSampledBitmap(path.replace("file://", ""), size);
                if (bitmap == null) return;
                final RecyclableDrawable drawable = new RecyclableDrawable(resources, bitmap);
                // Read once into a local, so closeCache cannot null it between the check and the
                // use.
                ImageCache cache = imageCache;
                // Cached even if the view has moved on, so a later request for this path hits.
                if (cache != null) cache.addBitmapToCache(path, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the view may have been reused
                        // during the decode.
                        if (!exitTasksEarly && path.equals(requests.get(imageView))) {
                            requests.remove(imageView);
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Resumes paused workers so they wake, see the exit flag and return.
        setPauseWork(false);
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) pauseLock.notifyAll();
        }
    }

    /**
     * The cache lives in memory only, so there is nothing to write out.
     */
    public void flushCache() {
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.clearCache();
            imageCache = null;
        }
    }

    private BitmapDrawable loadingDrawable() {
        // A new drawable on each call, so each view gets its own wrapper around the shared
        // placeholder bitmap.
        return loadingBitmap == null ? null : new BitmapDrawable(resources, loadingBitmap);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at least size.
     */
    private static Bitmap decodeSampledBitmap(String file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int sample = 1;
        if (size > 0) {
            // For a 4000x3000 file with size 200, sample grows to 2, 4 and 8; at 16 the height 187
            // falls under 200, so it stays at 8 and the bitmap decodes to 500x375. A size of 0 or
            // less decodes at full size, and an unreadable file decodes to null.
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
