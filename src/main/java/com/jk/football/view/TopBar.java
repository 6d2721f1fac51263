/*
 * A custom title bar that reads its look from the MyTopBar XML attributes, inflates view_top_bar
 * into itself and applies those values once in initView. It shows a back icon, a title, a right
 * icon and a right text, and it exposes a FrameLayout for custom middle content. Clicks on the
 * three controls reach onClick, which either finishes the hosting Activity or forwards the click
 * to the TopBarListener set through setOnclickListener. After construction, only setTitle and
 * setRightTvVis change what is shown.
 */
package com.jk.football.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * @功能描述 顶部bar
 */
public class TopBar extends ConstraintLayout implements View.OnClickListener {

    private Context context;

    private ConstraintLayout parentLayout;
    private ImageView finishIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private TextView rightTextView;

    // 默认背景颜色
    private int backgroundColor;
    // 背景
    private Drawable backgroundDrawable;
    // 控制返回箭头点击事件，false自动关闭当前页面;true交给点击监听处理
    private boolean customFinish;
    // 是否显示返回键
    private boolean showFinish;
    // 是否显示右侧图标
    private boolean showRightIcon;
    // 右侧图标大小与 drawableRight情况相同
    private Drawable rightIconDrawable;
    /**
     * These sizes are used only as the pixel bounds of rightIconDrawable.
     */
    private int iconWidth;
    private int iconHeight;
    // 是否显示右侧文字
    private boolean showRightText;
    // 顶部标题
    private String titleText;
    private String rightText;
    // 是否去掉按钮背景
    private boolean noBackground;

    // 处理左侧finish按钮为其他样式 例如 删除kee等
    private Drawable finishDrawable;

    private int titleColor;
    private int rightTextColor;

    // 提供中间自定义的内容
    public FrameLayout centerContent;

    // topbar点击事件
    private TopBarListener clickListener;

    /**
     * Code-created bars pass null attributes, so every attribute falls back to the defaults given
     * in the three-argument constructor.
     */
    public TopBar(Context context) {
        this(context,null);
    }

    public TopBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr reaches only the superclass; the MyTopBar values are read from attrs alone.
        super(context, attrs, defStyleAttr);
        this.context = context;
        //获取自定义属性的属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTopBar);
        // Defaults come from DensityUtil.dp2px(16) and dp2px(20). They are used when tb_icon_width
        // or tb_icon_height is not set.
        int defaultWidth = DensityUtil.dp2px(16);
        int defaultHeight = DensityUtil.dp2px(20);
        // The sizes are read with getInt, so they are plain integers, not dimensions.
        if (typedArray != null) {
            showFinish = typedArray.getBoolean(R.styleable.MyTopBar_tb_back_show, true);
            // With neither tb_bg_color nor tb_bg_drawable set, the bar falls back to the
            // clo_df3030 color.
            backgroundColor = typedArray.getColor(R.styleable.MyTopBar_tb_bg_color, ContextCompat.getColor(getContext(), com.jk.football.R.color.clo_df3030));
            backgroundDrawable = typedArray.getDrawable(R.styleable.MyTopBar_tb_bg_drawable);
            customFinish = typedArray.getBoolean(R.styleable.MyTopBar_tb_back_custom, false);
            titleText = typedArray.getString(R.styleable.MyTopBar_tb_title);
            showRightIcon = typedArray.getBoolean(R.styleable.MyTopBar_tb_show_icon, false);
            rightIconDrawable = typedArray.getDrawable(R.styleable.MyTopBar_tb_icon_drawable);
            iconWidth = typedArray.getInt(R.styleable.MyTopBar_tb_icon_width, defaultWidth);
            iconHeight = typedArray.getInt(R.styleable.MyTopBar_tb_icon_height, defaultHeight);
            showRightText = typedArray.getBoolean(R.styleable.MyTopBar_tb_show_text, false);
            rightText = typedArray.getString(R.styleable.MyTopBar_tb_trailing_text);
            noBackground = typedArray.getBoolean(R.styleable.MyTopBar_tb_background_none, false);
            finishDrawable = typedArray.getDrawable(R.styleable.MyTopBar_tb_back_src);
            titleColor = typedArray.getColor(R.styleable.MyTopBar_tb_title_color, ContextCompat.getColor(getContext(), com.jk.football.R.color.clo_434343));
            rightTextColor = typedArray.getColor(R.styleable.MyTopBar_tb_trailing_text_color, ContextCompat.getColor(getContext(), com.jk.football.R.color.clo_434343));
            // recycle is called after every value has been copied into fields, because the
            // TypedArray must not be read after it is recycled.
            typedArray.recycle();
        }
        // Must come after the attribute block, because initView applies the fields that the block
        // just filled.
        initView();
    }

    /**
     * 功能描述 初始化view
     */
    private void initView() {
        // Passing this as the root attaches the inflated layout to the bar itself, and the
        // returned view is that root.
        View layoutView = LayoutInflater.from(context).inflate(com.jk.football.R.layout.view_top_bar,this);
        parentLayout = layoutView.findViewById(com.jk.football.R.id.cs_parent);
        finishIcon = layoutView.findViewById(com.jk.football.R.id.iv_finish);
        rightIcon = layoutView.findViewById(com.jk.football.R.id.iv_right);
        titleView = layoutView.findViewById(com.jk.football.R.id.tv_title);
        rightTextView = layoutView.findViewById(com.jk.football.R.id.tv_right);
        centerContent = layoutView.findViewById(com.jk.football.R.id.fl_center_content);

        finishIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
        if (finishDrawable != null) {
            finishIcon.setImageDrawable(finishDrawable);
        }
        titleView.setTextColor(titleColor);
        // Hidden controls use INVISIBLE here and keep their space in the layout, unlike
        // setRightTvVis, which uses GONE.
        finishIcon.setVisibility(showFinish ? View.VISIBLE : View.INVISIBLE);
        rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.INVISIBLE);
        rightTextView.setVisibility(showRightText ? View.VISIBLE : View.INVISIBLE);
        if (rightIconDrawable != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set
            // first, for example 16 by 20 pixels with the defaults. If the right icon is hidden,
            // the drawable is shown to the right of the right text instead.
            rightIconDrawable.setBounds(0,0,iconWidth,iconHeight);
            if (showRightIcon) {
                rightIcon.setImageDrawable(rightIconDrawable);
            } else {
                rightTextView.setCompoundDrawables(null, null, rightIconDrawable, null);
            }
        }
        if (backgroundDrawable != null) {
            // A background drawable takes precedence; the color is used only when no drawable is
            // given.
            parentLayout.setBackground(backgroundDrawable);
        } else {
            parentLayout.setBackgroundColor(backgroundColor);
        }
        if (noBackground) {
            // Resource id 0 removes any background set by the layout from the three clickable
            // controls.
            finishIcon.setBackgroundResource(0);
            rightIcon.setBackgroundResource(0);
            rightTextView.setBackgroundResource(0);
        }

        // The right text and its color are applied only when tb_show_text is true at construction.
        if (showRightText) {
            rightTextView.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
            rightTextView.setTextColor(rightTextColor);
        }
    }

    /**
     * @功能描述 topbar点击回调
     */
    public interface TopBarListener {
        //返回上一级 finish
        void onFinishClick();

        //右侧图标点击事件
        void onRightIconClick();

        //右侧text 点击事件
        void onRightTextClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.jk.football.R.id.iv_finish) {
            // With customFinish false, the context must be an Activity, because it is cast before
            // finish is called. With customFinish true and no listener set, a tap does nothing.
            if (customFinish) {
                if (clickListener != null) {
                    clickListener.onFinishClick();
                }
            } else {
                ((Activity)context).finish();
            }
        } else if (id == com.jk.football.R.id.iv_right) {
            if (clickListener != null) {
                clickListener.onRightIconClick();
            }
        } else if (id == com.jk.football.R.id.tv_right && clickListener != null) {
            clickListener.onRightTextClick();
        }
    }

    public void setRightTvVis(boolean visible) {
        // GONE removes the right text from the layout entirely, unlike the INVISIBLE state that
        // initView sets.
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, and the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

    public void setOnclickListener(TopBarListener listener) {
        // Replaces any earlier listener; passing null stops every forwarded click, although the
        // back icon still finishes the Activity when customFinish is false.
        clickListener = listener;
    }
}
