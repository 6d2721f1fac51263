/*
 * A pull-to-refresh header for SmartRefreshLayout, laid out as a centered LinearLayout row of a
 * gif, a 6dp spacer and a small status label. XML attributes pick one of two gif and text-color
 * themes plus a background color, and setHeadType can switch the theme later. The layout drives it
 * through RefreshHeader callbacks: onInitialized stores the kernel and asks it to draw the
 * background, onStateChanged swaps the label per pull state, and onFinish shows a result text and
 * returns the bounce-back delay. The remaining callbacks have empty bodies.
 */
package com.jk.football.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * 葡萄酒刷新
 */
public class WineHeader extends LinearLayout implements RefreshHeader {

    //上下文
    private Context context;
    //刷新组件
    protected RefreshKernel kernel;
    //主题色
    protected int primaryColor;
    //主题色
    protected Integer primaryColorValue;
    //gif动画组件
    private GifImageView gifView;
    //刷新状态文字
    private TextView statusText;

    /**
     * Passes defStyleAttr 0, so only attrs and the theme supply styling.
     */
    public WineHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a centered row of gif, fixed spacer and status text. wh_color is read as the
     * background color (transparent by default) and wh_head_type as the head type (2 by default).
     */
    public WineHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        gifView = new GifImageView(context);

        // The styleable comes from the com.valsalix.sports R class, while the drawables and colors
        // below come from com.jk.football.R.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WineHeader);
        if (ta != null) {
            int headType = ta.getInt(R.styleable.WineHeader_wh_head_type, 2);
            setPrimaryColor(ta.getColor(R.styleable.WineHeader_wh_color, Color.TRANSPARENT));

            // A head type other than 1 or 2 matches no case, so the gif gets no image and the text
            // keeps its default color.
            switch (headType) {
                case 1:
                    gifView.setImageResource(com.jk.football.R.drawable.gray_refresh_gif);
                    statusText.setTextColor(ContextCompat.getColor(context, com.jk.football.R.color.white));
                    break;
                case 2:
                    gifView.setImageResource(com.jk.football.R.drawable.red_refresh_gif);
                    statusText.setTextColor(ContextCompat.getColor(context, com.jk.football.R.color.clo_b8b8b8));
                    break;
            }
            ta.recycle();
        }
        statusText.setTextSize(12);

        // Children go in order gif, spacer, label, giving a row like [40x60dp gif][6dp
        // gap][label], with dp converted to pixels by DensityUtil.dp2px.
        addView(gifView, DensityUtil.dp2px(40), DensityUtil.dp2px(60));
        addView(new Space(context), DensityUtil.dp2px(6), ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(statusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same dp2px(60) value as the gif height, so the header is never shorter than the
        // gif slot.
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    /**
     * 设置头部主题
     * @param type
     */
    public void setHeadType(int type){
        // Uses the same two-case mapping as the constructor; any other type changes nothing and
        // keeps the current image and color.
        switch (type) {
            case 1:
                gifView.setImageResource(com.jk.football.R.drawable.gray_refresh_gif);
                statusText.setTextColor(ContextCompat.getColor(context, com.jk.football.R.color.white));
                break;
            case 2:
                gifView.setImageResource(com.jk.football.R.drawable.red_refresh_gif);
                statusText.setTextColor(ContextCompat.getColor(context, com.jk.football.R.color.clo_b8b8b8));
                break;
        }
    }


    /**
     * Colors passed here are ignored; the background color comes only from wh_color, read in the
     * constructor.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    private void setPrimaryColor(@ColorInt int primaryColor) {
        // Both fields get the same value, and the boxed copy is unboxed again for the kernel call.
        this.primaryColor = this.primaryColorValue = primaryColor;
        // kernel is still null when the constructor calls this, so at that point the color is only
        // stored and onInitialized hands it to the kernel later.
        if (kernel != null) {
            kernel.requestDrawBackgroundFor(this, this.primaryColorValue.intValue());
        }
    }

    /**
     * Stores the kernel for later setPrimaryColor calls and at once asks it to paint this header
     * with primaryColor, which is transparent when wh_color was absent.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        (this.kernel = kernel).requestDrawBackgroundFor(this, primaryColor);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The result text stays until onStateChanged next meets one of the states it handles.
        if (success) {
            statusText.setText("\u3000\u5237\u65b0\u5b8c\u6210");//刷新成功的文字
        } else {
            statusText.setText("\u3000\u5237\u65b0\u5931\u8d25");//刷新失败的文字
        }
        // Raising this value keeps the result text on screen longer before the header retracts.
        return 100;//延迟100毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

        // None and PullDownToRefresh share one text; states not listed leave the last text in
        // place, so onFinish's result text survives them.
        switch (newState) {
            case None:
                statusText.setText("\u4e0b\u62c9\u5f00\u59cb\u5237\u65b0");
                break;
            case PullDownToRefresh:
                statusText.setText("\u4e0b\u62c9\u5f00\u59cb\u5237\u65b0");
                break;
            case Refreshing:
                statusText.setText("\u3000\u6b63\u5728\u5237\u65b0...");
                break;
            case ReleaseToRefresh:
                statusText.setText("\u91ca\u653e\u7acb\u5373\u5237\u65b0");
                break;
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
    }
}
