package com.garlatia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that counts where it is shown and whether ImageCache holds it. The bitmap is
 * recycled once it has been shown, is shown nowhere and has left the cache.
 */
public class RecyclableDrawable extends BitmapDrawable {

    private int displayCount = 0;
    private boolean hasBeenDisplayed;
    private boolean cached;

    public RecyclableDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * RecyclingImageView calls this with true when the drawable is set and false when it is
     * replaced.
     */
    public synchronized void setRecycling(boolean displayed) {
        if (displayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else {
            displayCount--;
        }
        checkState();
    }

    synchronized void setCached(boolean isCached) {
        cached = isCached;
        checkState();
    }

    private synchronized void checkState() {
        Bitmap bitmap = getBitmap();
        if (!cached && displayCount <= 0 && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
