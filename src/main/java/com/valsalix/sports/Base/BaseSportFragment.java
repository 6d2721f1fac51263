/*
 * Builds a fragment's view through subclass hooks and, when the layout has a loading container,
 * puts a running frame animation into it. onCreateView calls createContentView, then bindViews on
 * the returned view, then initData, and only afterwards adds the animation, so the hooks run
 * before it exists.
 */
package com.valsalix.sports.Base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valsalix.sports.R;
import com.valsalix.sports.util.DensityUtil;

public abstract class BaseSportFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;

    /**刷新动画*/
    private FrameLayout loadingContainer;
    private ViewGroup loadingView;
    private AnimationDrawable loadingAnim;
    private boolean loadingActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews receives this view and the loading lookup searches it, so createContentView
        // must return a non-null view.
        contentView = createContentView(inflater,container,savedInstanceState);
        bindViews(contentView);

        initData();

        initLoadingAnim();

        return contentView;
    }

    /**
     * 初始化加载动画
     */
    private void initLoadingAnim() {
        //查找装载刷新动画控件的FrameLayout，布局中没有时不显示动画
        loadingContainer = contentView.findViewById(R.id.fram_anim);
        // A layout without fram_anim gets no loading view, and the loading fields stay null.
        if (loadingContainer == null)
            return;

        loadingView = (ViewGroup) View.inflate(activityContext, R.layout.base_loaddata_anim, null);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        // Shifts the animation 44dp down from the container's top; dip2px converts dp to pixels
        // for the screen density.
        params.setMargins(0, DensityUtil.dip2px(activityContext, 44.0F), 0, 0);
        loadingView.setLayoutParams(params);
        loadingContainer.addView(loadingView);
        // The frames come from the ImageView's background, which must be an AnimationDrawable or
        // this cast throws.
        loadingAnim = (AnimationDrawable) loadingView.findViewById(R.id.iv_refresh_anim)
                .getBackground();
        loadingAnim.start();
        loadingActive = false;
    }

    /**
     * 创建并获取内容View
     */
    public abstract View createContentView(LayoutInflater inflater,ViewGroup container,
                                           Bundle savedInstanceState);

    /**
     * 初始化页面上的数据值
     */
    public abstract void initData();

    /**
     * 绑定布局上的控件
     */
    public abstract void bindViews(View view);

}
