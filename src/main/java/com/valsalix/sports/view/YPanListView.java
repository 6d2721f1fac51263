package com.valsalix.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more. It has one header of its own (the refresh
 * status line, so list positions are one ahead of the adapter's) and one footer (the load-more
 * status line). Pulling down at the top past the threshold, or startRefresh(), calls
 * OnDownRefreshListener.onDownRefresh; scrolling or dragging up at the end calls
 * OnUpLoadDataListener.onUpLoadData until setNoMoreData(true). The listeners' complete methods
 * end the states again.
 */
public class YPanListView extends ListView implements AbsListView.OnScrollListener {

    private final LinearLayout headerLayout;
    private final TextView headerText;
    private final LinearLayout footerLayout;
    private final TextView footerText;
    private final int threshold;
    private final int touchSlop;

    private OnDownRefreshListener downRefreshListener;
    private OnUpLoadDataListener upLoadDataListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private float pullStartY = -1;
    private boolean pulling;

    public YPanListView(Context context) {
        this(context, null);
    }

    public YPanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new LinearLayout(context);
        headerText = createStatusText(context);
        headerLayout.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerLayout, null, false);

        footerLayout = new LinearLayout(context);
        footerText = createStatusText(context);
        footerLayout.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addFooterView(footerLayout, null, false);

        setOnScrollListener(this);
    }

    private TextView createStatusText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public void setOnDownRefreshListener(OnDownRefreshListener listener) {
        downRefreshListener = listener;
        if (listener != null) {
            listener.listView = this;
        }
    }

    public OnDownRefreshListener getOnDownRefreshListener() {
        return downRefreshListener;
    }

    public void setOnUpLoadDataListener(OnUpLoadDataListener listener) {
        upLoadDataListener = listener;
        if (listener != null) {
            listener.listView = this;
        }
    }

    public OnUpLoadDataListener getOnUpLoadDataListener() {
        return upLoadDataListener;
    }

    /**
     * Shows the refresh line and asks the refresh listener for new data.
     */
    public void startRefresh() {
        showRefreshing(true);
        setSelection(0);
        if (downRefreshListener != null) {
            downRefreshListener.onDownRefresh();
        }
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void refresh() {
        startRefresh();
    }

    /**
     * Its only caller (PagingList) calls it once the first page's answer has arrived, on success
     * and on error alike, so true ends the refresh like setRefreshFinished.
     */
    public void setRefreshing(boolean finished) {
        onRefreshComplete(finished);
    }

    private void showRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            headerText.setText("正在刷新...");
            setHeaderHeight(threshold);
        } else {
            setHeaderHeight(0);
        }
    }

    /**
     * Ends the refresh when finished is true.
     */
    public void onRefreshComplete(boolean finished) {
        if (finished) {
            showRefreshing(false);
        }
    }

    public void setRefreshFinished(boolean finished) {
        onRefreshComplete(finished);
    }

    /**
     * Ends the refresh and records whether more pages follow.
     */
    public void finishRefresh(boolean noMoreData) {
        showRefreshing(false);
        setNoMoreData(noMoreData);
    }

    /**
     * Ends the load-more and records whether more pages follow.
     */
    public void finishLoadMore(boolean noMoreData) {
        loading = false;
        setNoMoreData(noMoreData);
    }

    /**
     * With reset true, ends both the refresh and the load-more.
     */
    public void resetState(boolean reset) {
        if (reset) {
            showRefreshing(false);
            loading = false;
            updateFooter();
        }
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        updateFooter();
    }

    private void updateFooter() {
        if (loading) {
            footerText.setText("正在加载...");
            setFooterHeight(threshold);
        } else if (noMoreData && getDataCount() > 0) {
            footerText.setText("没有更多了");
            setFooterHeight(threshold);
        } else {
            setFooterHeight(0);
        }
    }

    private void loadMore() {
        if (upLoadDataListener == null || loading || refreshing || noMoreData || getDataCount() == 0) {
            return;
        }
        loading = true;
        updateFooter();
        upLoadDataListener.onUpLoadData();
    }

    private int getDataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private boolean isAtEnd() {
        return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        params.height = Math.max(height, 0);
        headerText.setLayoutParams(params);
    }

    private void setFooterHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerText.getLayoutParams();
        params.height = height;
        footerText.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullStartY = -1;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || downRefreshListener == null || !isAtTop()) {
                    break;
                }
                if (pullStartY < 0) {
                    pullStartY = ev.getY();
                }
                float pulled = (ev.getY() - pullStartY) / 2;
                if (pulled > 0) {
                    pulling = true;
                    setHeaderHeight((int) pulled);
                    headerText.setText(pulled >= threshold ? "松开刷新" : "下拉刷新");
                    return true;
                } else if (pulling) {
                    pulling = false;
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (headerText.getLayoutParams().height >= threshold) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                // An upward drag at the end also loads more when the list is too short to scroll.
                if (downY - ev.getY() > touchSlop && isAtEnd()) {
                    loadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Told to refresh. Implement onDownRefresh, or onRefresh which it calls. The complete methods
     * end the refresh of the list this listener is set on; their flag must be true to do so.
     */
    public abstract static class OnDownRefreshListener {

        private YPanListView listView;

        public void onDownRefresh() {
            onRefresh();
        }

        public void onRefresh() {
        }

        public void onRefreshComplete(boolean finished) {
            if (listView != null) {
                listView.onRefreshComplete(finished);
            }
        }

        public void onRefreshFinished(boolean finished) {
            onRefreshComplete(finished);
        }

        public void onComplete(boolean finished) {
            onRefreshComplete(finished);
        }

        public void setFinished(boolean finished) {
            onRefreshComplete(finished);
        }

        public void setLoadFinished(boolean finished) {
            onRefreshComplete(finished);
        }
    }

    /**
     * Told to load the next page. Implement onUpLoadData, or onLoadMore which it calls. The
     * complete methods end the load-more of the list this listener is set on; their flag tells
     * whether there is no more data, which stops further load-more until it is false again.
     */
    public abstract static class OnUpLoadDataListener {

        private YPanListView listView;

        public void onUpLoadData() {
            onLoadMore();
        }

        public void onLoadMore() {
        }

        public void onLoadComplete(boolean noMoreData) {
            if (listView != null) {
                listView.finishLoadMore(noMoreData);
            }
        }

        public void onLoadFinished(boolean noMoreData) {
            onLoadComplete(noMoreData);
        }

        public void onComplete(boolean noMoreData) {
            onLoadComplete(noMoreData);
        }

        public void setFinished(boolean noMoreData) {
            onLoadComplete(noMoreData);
        }

        public void setLoadFinished(boolean noMoreData) {
            onLoadComplete(noMoreData);
        }
    }
}
