/*
 * Moves its one scrollable content child up or down with the finger and shows a status line in the
 * gap this opens. dispatchTouchEvent takes over a move only when the content is at its top (for a
 * downward drag) or at its end (for an upward drag) and that direction is enabled, and it cancels
 * the content's own gesture when it does. On lift, release either holds the content at plus or
 * minus threshold and calls the listener, or moves it back to 0. The listener's work is ended by
 * refreshFinish or loadMoreFinish, which show a result and post resetTask to put state back to
 * INIT and the content at rest. state, pullDistance and pulling are shared by all these calls, and
 * no new pull starts while state is not INIT.
 */
package com.valsalix.sports.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one scrollable content view (a list or scroll view). Pulling the content down while it
 * is at its top, or up while it is at its end, moves it and reveals a status line; releasing past
 * the threshold starts a refresh or a load-more through OnRefreshListener, and refreshFinish or
 * loadMoreFinish (SUCCEED or FAIL) ends it. Load-more stays off until setPullEnabled allows it.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * Result codes for refreshFinish and loadMoreFinish; any value other than SUCCEED is shown as
     * a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT accepts new pulls; REFRESHING and LOADING hold the content at plus or minus threshold
     * until the matching finish call and the reset after it.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    /**
     * Milliseconds the result text stays on screen before resetTask moves the content back.
     */
    private static final long RESULT_SHOW_TIME = 500;

    private OnRefreshListener refreshListener;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = false;
    private int state = INIT;
    /**
     * Current content offset in pixels: positive uncovers headText (pulled down), negative
     * uncovers footText (pulled up); only moveContent writes it.
     */
    private float pullDistance;
    /**
     * Y of the previous event, so each ACTION_MOVE measures only the distance since the last one.
     */
    private float lastY;
    /**
     * True once this gesture has been taken from the content; it decides whether UP or CANCEL ends
     * in release.
     */
    private boolean pulling;
    /**
     * Pixels of pull that arm a refresh or a load, and also the height of each status line: 60 dp,
     * e.g. 120 px at density 2.
     */
    private int threshold;

    private TextView headText;
    private TextView footText;

    /**
     * Posted by both finish methods: clearing state lets pulls start again, and moveContent(0)
     * hides both status lines.
     */
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            state = INIT;
            moveContent(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);

        headText = createStatusText(context);
        LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, threshold);
        headParams.addRule(ALIGN_PARENT_TOP);
        // Both status lines go in at index 0, ahead of any other child, so the content is drawn
        // over them and covers them until it is moved.
        addView(headText, 0, headParams);

        footText = createStatusText(context);
        LayoutParams footParams = new LayoutParams(LayoutParams.MATCH_PARENT, threshold);
        footParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(footText, 0, footParams);
    }

    private TextView createStatusText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(INVISIBLE);
        return text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Whether the content may be pulled down to refresh and pulled up to load more.
     */
    public void setPullEnabled(boolean pullDown, boolean pullUp) {
        pullDownEnabled = pullDown;
        pullUpEnabled = pullUp;
    }

    public void refreshFinish(int result) {
        // A finish call with no matching operation under way, such as loadMoreFinish during a
        // refresh or a second call, changes nothing.
        if (state != REFRESHING) {
            return;
        }
        headText.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        // Drops a reset that is already pending, so the delay is counted from this result.
        removeCallbacks(resetTask);
        postDelayed(resetTask, RESULT_SHOW_TIME);
    }

    public void loadMoreFinish(int result) {
        if (state != LOADING) {
            return;
        }
        footText.setText(result == SUCCEED ? "加载成功" : "加载失败");
        removeCallbacks(resetTask);
        postDelayed(resetTask, RESULT_SHOW_TIME);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved down.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // While a refresh or load is under way, moves go straight to the content.
                if (state != INIT) {
                    break;
                }
                if (!pulling) {
                    // The first move that qualifies picks the side: down only when the content
                    // can't scroll further up, up only when it can't scroll further down.
                    if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                        pulling = true;
                        // The content stops following the finger while the layout moves it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so this override doesn't handle the cancel itself.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        break;
                    }
                }
                // Half the finger distance, and never past the side the pull started from.
                float next = pullDistance + dy / 2;
                // Example: pullDistance 30 and dy -80 give 30 - 40 = -10, so next is set to 0.
                if ((pullDistance > 0 && next < 0) || (pullDistance < 0 && next > 0)) {
                    next = 0;
                }
                moveContent(next);
                if (pullDistance > 0) {
                    // The release text appears once the offset reaches threshold; below that the
                    // pull hint is shown.
                    headText.setText(pullDistance >= threshold ? "释放立即刷新" : "下拉刷新");
                } else if (pullDistance < 0) {
                    footText.setText(-pullDistance >= threshold ? "释放立即加载" : "上拉加载更多");
                }
                // Consumed, so the content gets no moves while it is being pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // A pull down past threshold refreshes and a pull up past threshold loads; a shorter pull
        // moves back to 0 and leaves state at INIT.
        if (pullDistance >= threshold) {
            state = REFRESHING;
            // Holds the content at exactly threshold, the height of the head line, so the line
            // stays fully visible during the refresh.
            moveContent(threshold);
            headText.setText("正在刷新...");
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (-pullDistance >= threshold) {
            state = LOADING;
            moveContent(-threshold);
            footText.setText("正在加载...");
            if (refreshListener != null) {
                refreshListener.onLoadMore(this);
            }
        } else {
            moveContent(0);
        }
    }

    private boolean canPullDown() {
        View content = getContent();
        // canScrollVertically(-1) being false means the content is already at its top.
        return pullDownEnabled && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContent();
        return pullUpEnabled && content != null && !content.canScrollVertically(1);
    }

    private void moveContent(float distance) {
        pullDistance = distance;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(distance);
        }
        // Each status line is visible only while the offset uncovers its side.
        headText.setVisibility(distance > 0 ? VISIBLE : INVISIBLE);
        footText.setVisibility(distance < 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * The first child that is not one of the two status lines.
     */
    private View getContent() {
        // Returns null while there is no other child; pulls then can't start and moveContent moves
        // nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headText && child != footText) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending reset so it doesn't run after the view has left the window.
        removeCallbacks(resetTask);
        super.onDetachedFromWindow();
    }

    /**
     * onRefresh follows a pull-down release and onLoadMore a pull-up release; each should end with
     * the matching finish call, or the layout stays held and takes no new pull.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
