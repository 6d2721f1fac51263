/*
 * Reports which drawables an ImageView is showing by calling setRecycling on any
 * RecyclableDrawable it is given or replaces. The new drawable is flagged true and the previous
 * one false. A LayerDrawable is walked layer by layer, recursively, so nested recyclable drawables
 * are flagged too.
 */
package com.garlatia.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garlatia.util.RecyclableDrawable;

/**
 * 設定された・外されたDrawableの状態をRecyclableDrawableに通知するImageView
 *
 * @see RecyclableDrawable
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 窗体从界面上消失
     */
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);

        super.onDetachedFromWindow();
    }

    /**
     * ImageViewのImageDrawableを設定
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // The old drawable is read before super replaces it; afterwards, getDrawable would return
        // the new one.
        final Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        updateDrawableRecycling(drawable, true);      
        updateDrawableRecycling(previousDrawable, false);
    }

    private static void updateDrawableRecycling(Drawable drawable, boolean recycling) {
        if (drawable instanceof RecyclableDrawable) {
            ((RecyclableDrawable) drawable).setRecycling(recycling);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int layerCount = layerDrawable.getNumberOfLayers();
            // Each layer is visited recursively, so a LayerDrawable nested inside another one is
            // handled as well.
            for (int i = 0; i < layerCount; i++) {
                updateDrawableRecycling(layerDrawable.getDrawable(i), recycling);
            }
        }
    }    
}
