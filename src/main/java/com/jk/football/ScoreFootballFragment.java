/*
 * Shows football live scores in a pull-to-refresh list with sticky section headers, and keeps them
 * current while the fragment is resumed. Loading takes two steps: loadScores asks the presenter
 * for the follow list, then showFollowList stores that list and calls requestScores, whose page
 * arrives in showScorePage. A Timer posts message 0 every 8 seconds while visible, and a polling
 * thread posts message 2 each second. Follow or unfollow results post message 1. MessageHandler
 * turns these messages into refreshes, reloads or flash ticks on its looper. onResume starts
 * polling and loading, onPause stops them, and onDestroy cancels the timer.
 */
package com.jk.football;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.decoration.StickyHeaderCallback;
import com.valsalix.sports.decoration.StickyHeaderDecoration;
import com.valsalix.sports.activity.score.mvp.LiveScoreContract;
import com.valsalix.sports.activity.score.mvp.LiveScorePresenterImpl;
import com.valsalix.sports.network.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.network.bean.JkValueItem;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.adapter.LiveScoreAdapter;
import com.jk.football.base.LazyBaseFragment;
import com.jk.football.ui.LiveScoreDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 足球比分fragment
 */
public class ScoreFootballFragment extends LazyBaseFragment implements LiveScoreContract.LiveScoreView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LiveScoreAdapter adapter;
    private TextView emptyView;
    /**
     * Kept so showScorePage can remove the previous decoration before setupGroupDecoration adds a
     * new one.
     */
    private StickyHeaderDecoration decoration;
    /**
     * visible gates the timer refresh; pollingThread is the one-second tick thread, which loops
     * only while it is still the current one, until stopPolling clears it.
     */
    private boolean visible = true;
    private volatile Thread pollingThread;
    /**
     * Section lists from the most recent showScorePage call, stored as the presenter delivered
     * them.
     */
    List<JkValueItem> hotItems, liveItems, finishedItems, upcomingItems;
    List<JkLiveScore> liveScores;

    /**
     * Set only through setPresenter; every load and follow path dereferences it, including the
     * timer's first refresh, which is posted right away.
     */
    LiveScoreContract.LiveScorePresenter scorePresenter;
    /**
     * Cached user token; load and follow paths read it again from the application's user whenever
     * it is empty.
     */
    String userToken = "";

    @Override
    public Object getLayout() {
        return R.layout.fragment_new_edition_score;
    }

    @Override
    public void initView() {
        // The new instance is not kept here; scorePresenter is only assigned in setPresenter, and
        // every load below goes through scorePresenter.
        new LiveScorePresenterImpl(this, activity);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        emptyView = (TextView) findView(R.id.tv_empty_view);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new LiveScoreAdapter(activity, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.setPadding(0, 0, 0, 0);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestScores();
            }
        });
        // The timer is tied to view creation rather than to onResume, so while paused it keeps
        // firing and only the visible flag keeps it quiet.
        startTimer();
    }

    /**
     * Created with the fragment; message 0 is a timer refresh, 1 is a reload after a follow
     * change, and 2 is a flash tick.
     */
    private MessageHandler handler = new MessageHandler(this);
    private Timer refreshTimer;
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the load to the
     * handler.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (visible) handler.sendEmptyMessage(0);
        }
    };

    protected void startTimer() {
        refreshTimer = new Timer();
        // Delay 0 fires the first refresh at once, then every 8000 ms, so a visible page is
        // requested 7 or 8 times a minute.
        refreshTimer.schedule(refreshTask, 0, 8000);
    }

    private void startPolling() {
        // Each onResume starts a new thread that posts message 2 once a second, so the adapter's
        // flash counters tick on the handler's looper. A thread that is no longer current ends.
        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the field in stopPolling, or replacing it in a later startPolling,
                    // ends this loop, but only after the current sleep finishes and one more tick
                    // is posted.
                    while (pollingThread == Thread.currentThread()) {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pollingThread.start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setListener(new LiveScoreAdapter.ScoreListener() {
            @Override
            public void onFollowClick(JkLiveScore score) {
                // Read before any login handling, so the choice between follow and unfollow uses
                // the row's state at tap time.
                boolean followed = score.isFollow();
                // Any exception while reading the token sends the user to login and abandons the
                // tap.
                if (TextUtils.isEmpty(userToken)) {
                    try {
                        userToken = SportsApplication.getInstance().getHWUser().getUserToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SportsApplication.getInstance().requestLogin(activity);
                        return;
                    }
                }
                // A token that is still empty after the lookup is also treated as not logged in.
                if (TextUtils.isEmpty(userToken)) {
                    SportsApplication.getInstance().requestLogin(activity);
                    return;
                }
                if (followed) {
                    scorePresenter.unfollowMatch(userToken, score.getMatchKey(), score);
                } else {
                    scorePresenter.followMatch(userToken, score.getMatchKey(), score);
                }

            }

            @Override
            public void onItemClick(JkLiveScore score) {
                LiveScoreDetailActivity.start(activity, score.getMatchKey(), score.getMid());
            }

            @Override
            public void onDeleteClick(String followMatchId, int liveScoreMid, int positionInList) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        startPolling();
        // useCache true is stored by showFollowList and later forwarded to loadScorePage.
        loadScores(true);
        try {
            // Read again after loadScores, which only looks the token up itself when the field is
            // empty.
            userToken = SportsApplication.getInstance().getHWUser().getUserToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        // Drops only queued timer refreshes; reload (1) and tick (2) messages that are already
        // queued still run.
        handler.removeMessages(0);
        adapter.resetFlags();
        stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer and handler live until destroy, so the refresh schedule spans every pause and
        // resume.
        if (refreshTimer != null) refreshTimer.cancel();
        refreshTimer = null;
        refreshTask = null;
        handler = null;
    }

    /**
     * Fills an empty token first, then starts the two-step load; the follow list comes back
     * through showFollowList.
     */
    private void loadScores(boolean useCache) {
        if (TextUtils.isEmpty(userToken)) {
            try {
                userToken = SportsApplication.getInstance().getHWUser().getUserToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scorePresenter.loadFollowList(userToken, useCache);
    }

    @Override
    public void showFollowList(ArrayList list, boolean useCache) {
        // Stored so later timer and pull-to-refresh calls to requestScores reuse the same follow
        // list and cache flag.
        pendingList = list;
        this.useCache = useCache;
        requestScores();
    }

    private ArrayList pendingList;
    private boolean useCache;

    private void requestScores() {
        // Before showFollowList has run, pendingList is null and useCache is false, and those
        // values are passed unchanged.
        scorePresenter.loadScorePage(userToken, "", 0, useCache, pendingList, null, 0, 0);
    }

    @Override
    public void showScorePage(int hotMatchCount,
                              List<JkValueItem> sectionTypes, List<JkValueItem> sectionSubTypes,
                              List<JkValueItem> sectionUnions, List<JkValueItem> sectionMatches,
                              List<JkValueItem> hotItems,
                              List<JkValueItem> liveItems, List<JkValueItem> finishedItems, List<JkValueItem> upcomingItems,
                              List<JkLiveScore> allItems,
                              boolean silent, JkLiveScorePageV2 scorePage) {
        // Removing the old decoration first keeps a single sticky-header decoration, since a new
        // one is built for each page.
        recyclerView.removeItemDecoration(decoration);
        this.hotItems = hotItems;
        this.liveItems = liveItems;
        this.finishedItems = finishedItems;
        this.upcomingItems = upcomingItems;
        this.liveScores = allItems;
        // The decoration captures allItems, so headers take their titles from this page's list.
        setupGroupDecoration(allItems);
        showLiveScores(allItems);
        refreshLayout.finishRefresh();
    }

    @Override
    public void showLiveScores(List<JkLiveScore> itemsList) {
        updateEmptyState(itemsList);
        adapter.setScores(itemsList, 0);
    }

    /**
     * 数据为空时显示空视图
     */
    private void updateEmptyState(List<JkLiveScore> itemsList) {
        // Visibility is changed only when it differs, and finishRefresh runs here too, so
        // showLiveScores alone also ends the refresh spinner.
        if (itemsList.size() <= 0) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        refreshLayout.finishRefresh();
    }

    private void setupGroupDecoration(final List<JkLiveScore> scores) {
        decoration = StickyHeaderDecoration.Builder.create(new StickyHeaderCallback() {
            @Override
            public String getSectionTitle(int position) {
                // Positions outside the list give no title; for example, position 10 in a 10-item
                // list returns null.
                if (position < 0 || position >= scores.size()) {
                    return null;
                }
                return scores.get(position).getTopTitle();
            }

            @Override
            public View getSectionView(int position) {
                if (position < 0 || position >= scores.size()) {
                    return null;
                }
                // Inflated anew on each call with no parent, so every header request builds a
                // fresh view.
                View view = getLayoutInflater().inflate(R.layout.item_score_group, null, false);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(scores.get(position).getTopTitle());
                ImageView iv = view.findViewById(R.id.iv);
                iv.setImageResource(R.drawable.score_data);
                return view;
            }
        }).setHeaderHeight(DensityUtil.dp2px(activity, 30.0F)).build();
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void showFollowResult(String result, JkLiveScore liveScore) {
        ToastUtil.showToast(activity, result);
        // Message 1 makes the handler call loadScores and then requestScores, so the list reflects
        // the changed follow state.
        handler.sendEmptyMessage(1);//主动刷新下
    }

    @Override
    public void showUnfollowResult(String result, JkLiveScore liveScore) {
        ToastUtil.showToast(activity, result);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void showError(int errorCodeResId) {
        ToastUtil.showMessage(activity, errorCodeResId);
    }

    @Override
    public void setPresenter(LiveScoreContract.LiveScorePresenter presenter) {
        scorePresenter = presenter;
    }

    private void stopPolling() {
        pollingThread = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scrolls to the top whenever the returning activity supplies result data; request and
        // result codes are not checked.
        if (data == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Holds the fragment weakly and stops once that reference is cleared; otherwise it dispatches
     * on msg.what, and unknown codes are ignored.
     */
    private class MessageHandler extends Handler {

        private WeakReference<ScoreFootballFragment> fragmentRef;

        public MessageHandler(ScoreFootballFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScoreFootballFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    requestScores();
                    break;
                case 1:
                    loadScores(true);
                    // Requests the page at once with whatever pendingList is stored now, in
                    // addition to the follow-list reload.
                    requestScores();
                    break;
                case 2:
                    adapter.tickFlashCounters();
                    break;
            }
        }
    }

    public static ScoreFootballFragment newInstance() {

        return new ScoreFootballFragment();
    }
}
