/*
 * Base dialog that inflates the subclass layout, calls initView, and then sets the window
 * transparent, flagged fullscreen and sized from the stored fields. Width is wrap-content when
 * wrapContent is set, the pixel width from setWidthRatio when one was given, or match-parent when
 * it is zero. Height is wrap-content unless a non-zero height is stored. Because all of this is
 * read once in onCreate, settings must be made before the dialog is first shown or inside
 * initView.
 */
package com.jk.football.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jk.football.R;

public abstract class BaseDialog extends Dialog {
    private Context context;
    private float width;
    private float height;
    private int gravity;
    private int animStyle;
    private boolean wrapContent = false;
    public Window window;

    public BaseDialog(@NonNull Context context) {
        // The one-argument form uses the up-to-down theme and also sets the preview animation. The
        // two-argument form leaves animStyle at 0.
        this(context, R.style.DialogStyleUpToDown);
        setAnimStyle(R.style.AnimationPreview);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        window.setWindowAnimations(animStyle);
        window.setGravity(gravity);
        // Inflated with no parent, so the layout's root attributes are applied by setContentView
        // and the window params below.
        View view = LayoutInflater.from(context).inflate(getLayout(), null, true);
        setContentView(view);
        initView(view);

        // 设置背景透明，全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (wrapContent) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // A width of 0 means no ratio was set, so the dialog fills the screen width.
            if (width == 0) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = (int) width;
            }
        }
        if (wrapContent) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (height == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = (int) height;
            }
        }
        // Subclasses override shouldCancelOnTouchOutside to keep the dialog open when the user
        // touches outside it.
        setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
        window.setAttributes(params);
    }

    public abstract int getLayout();

    protected abstract void initView(View view);

    public boolean shouldCancelOnTouchOutside() {
        return true;
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, so repeated calls from click
        // handlers do no harm.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Returns the context exactly as passed to the constructor, unlike getContext(), which returns
     * the dialog's themed context.
     */
    public Context getOwnerContext() {
        return context;
    }

    public BaseDialog setWidthRatio(float radio) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width in pixels: on a 1080-pixel-wide screen a ratio of 0.7 gives 756.0, which onCreate
        // truncates to 756.
        width = dm.widthPixels * radio;
        return this;
    }

    public BaseDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }
}
