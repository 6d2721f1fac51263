/*
 * An ImageView subclass that declares a set of fields and an empty listener interface; its
 * constructors pass straight to ImageView, so it draws and behaves as a plain ImageView.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义显示图片的控件
 */
public class ImageControl extends ImageView {

    Matrix matrix = null;
    float maxScale = 3f;
    Boolean scaling = false;
    long lastClickTime = 0L;

    private int touchMode = 0;

    Bitmap bitmap = null;
    Boolean enabled = true;
    Boolean dragEnabled = true;
    OnImageEventListener listener = null;

    public interface OnImageEventListener {

    }

    /**
     * Only the constructors that take an AttributeSet exist, so the view is created from a layout
     * or with explicit attributes.
     */
    public ImageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
