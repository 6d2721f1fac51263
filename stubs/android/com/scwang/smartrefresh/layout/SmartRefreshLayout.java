// Stand-in for SmartRefreshLayout 1.x (not served for the Support Library): only the members this app calls (the
// switches j..n keep the obfuscated names the app uses, see RefreshLayout). A FrameLayout hosting its content and a header
// (a RefreshHeader child, else one from the default creator). Pulling down at the top of the content past the header
// height and releasing starts a refresh; pulling up at the end of the content and releasing starts a load-more;
// finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, this layout draws no footer and animates nothing: content and header jump
 * straight to each offset, a released pull-up only puts the content back and calls the load-more
 * listener, and finishLoadMore just returns the state to None.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshInitializer defaultInitializer;
    private static DefaultRefreshHeaderCreator defaultHeaderCreator;

    private RefreshHeader header;
    private int headerHeight;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private int spinner;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshHeader header, int backgroundColor) {
            // Sets the header view's own background, where the library records the colour and
            // paints the area behind the header in the layout's own drawing.
            header.getView().setBackgroundColor(backgroundColor);
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (defaultInitializer != null) {
            defaultInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        defaultInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        defaultHeaderCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && header == null; i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                setHeader((RefreshHeader) getChildAt(i));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null && defaultHeaderCreator != null) {
            RefreshHeader created = defaultHeaderCreator.createRefreshHeader(getContext(), this);
            addView(created.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setHeader(created);
        }
    }

    private void setHeader(RefreshHeader header) {
        this.header = header;
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (state != RefreshState.None) {
            header.onStateChanged(this, RefreshState.None, state);
        }
        moveSpinner(spinner);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null && header.getView().getMeasuredHeight() != headerHeight) {
            headerHeight = header.getView().getMeasuredHeight();
            header.onInitialized(kernel, headerHeight, 0);
            moveSpinner(state == RefreshState.Refreshing ? headerHeight : spinner);
        }
    }

    /** The first child that is not the header. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int threshold() {
        return headerHeight > 0 ? headerHeight : com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    /** A drag starts past the touch slop, down at the top of the content or up at its end. */
    private void checkDragStart(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && state == RefreshState.None
                && ((dy > touchSlop && refreshListener != null && !canScroll(content(), -1))
                || (dy < -touchSlop && loadMoreListener != null && !canScroll(content(), 1)))) {
            dragging = true;
            pullingDown = dy > 0;
            downY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    // Half the finger travel, kept on the side the drag started on.
                    int offset = (int) (ev.getY() - downY) / 2;
                    offset = pullingDown ? Math.max(0, offset) : Math.min(0, offset);
                    moveSpinner(offset);
                    if (offset > 0) {
                        setState(offset >= threshold() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (spinner <= -threshold()) {
                        moveSpinner(0);
                        setState(RefreshState.Loading);
                        loadMoreListener.onLoadMore(this);
                    } else {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset - headerHeight);
            header.getView().setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            if (offset >= 0 && headerHeight > 0) {
                header.onMoving(dragging, offset / (float) headerHeight, offset, headerHeight, 0);
            }
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null && oldState != newState) {
            header.onStateChanged(this, oldState, newState);
        }
    }

    private void startRefresh() {
        if (header != null) {
            header.onReleased(this, headerHeight, 0);
        }
        moveSpinner(threshold());
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, 0);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Shows the header and calls the refresh listener; false while busy. */
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        // Like the library's animated auto-refresh, the listener runs later, after the caller's setup.
        post(this::startRefresh);
        return true;
    }

    /** Ends a running refresh: the header shows its result for the time onFinish returns, then hides. */
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, true) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.RefreshFinish) {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
            }, delay);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        primaryColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        if (header != null) {
            header.setPrimaryColors(primaryColors);
        }
        return this;
    }

    @Override
    public RefreshLayout j(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout k(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout l(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout m(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout n(boolean enabled) {
        return this;
    }
}
