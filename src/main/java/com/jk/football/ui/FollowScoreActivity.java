/*
 * Shows the signed-in user's followed matches in a pull-to-refresh list, where rows can be
 * followed, unfollowed or opened. It acts as the view of LiveScoreContract; initData builds a
 * LiveScorePresenterImpl, and presenter is filled only when setPresenter is called. A refresh runs
 * loadFollowedScores, then presenter.loadFollowList, then showFollowList, which asks loadScorePage
 * for the followed ids, and showScorePage puts the rows into the adapter. The view callbacks stop
 * the refresh spinner through finishRefresh, and updateEmptyView shows a placeholder whenever the
 * list it gets is empty.
 */
package com.jk.football.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.score.mvp.LiveScoreContract;
import com.valsalix.sports.activity.score.mvp.LiveScorePresenterImpl;
import com.valsalix.sports.network.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkLiveScorePageV2;
import com.valsalix.sports.network.bean.JkValueItem;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.R;
import com.jk.football.adapter.LiveScoreAdapter;
import com.jk.football.base.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注比分页面
 */
public class FollowScoreActivity extends BaseActivity implements LiveScoreContract.LiveScoreView{

    /**
     * Assigned only in setPresenter. initData keeps no reference to the impl it creates, so
     * this stays null until setPresenter runs.
     */
    LiveScoreContract.LiveScorePresenter presenter;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LiveScoreAdapter adapter;
    /**
     * Cached token: loadFollowedScores rewrites it on every refresh, onFollowClick fills it when
     * empty, and showFollowList reuses it for the page request.
     */
    private String userToken;
    //空列表显示
    private TextView emptyView;


    @Override
    public Object getLayout() {
        return R.layout.activity_follow_score2;
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recyclerView);
        refreshLayout = findView(R.id.smartRefreshLayout);
        emptyView = findView(R.id.tv_empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveScoreAdapter(activity, false);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying itself out.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(0, 0, 0, 0);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFollowedScores();
            }
        });

        // autoRefresh fires onRefresh, so the first load goes through loadFollowedScores like a
        // manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {
        adapter.setListener(new LiveScoreAdapter.ScoreListener() {
            @Override
            public void onFollowClick(JkLiveScore score) {
                // Read before the token lookup, so the row's follow state picks which presenter
                // call runs below.
                boolean isFollow = score.isFollow();
                if (TextUtils.isEmpty(userToken)) {
                    // Any exception from the user lookup sends the user to login and drops the
                    // click.
                    try {
                        userToken = SportsApplication.getInstance().getHWUser().getUserToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                        SportsApplication.getInstance().requestLogin(activity);
                        return;
                    }
                }

                // Covers a lookup that succeeded but gave an empty token.
                if(TextUtils.isEmpty(userToken)){
                    SportsApplication.getInstance().requestLogin(activity);
                    return;
                }

                // A followed row is unfollowed and any other row followed; the row is passed along
                // with its match key.
                if (isFollow) {
                    presenter.unfollowMatch(userToken, score.getMatchKey(), score);
                } else {
                    presenter.followMatch(userToken, score.getMatchKey(), score);
                }
            }

            @Override
            public void onItemClick(JkLiveScore score) {
                LiveScoreDetailActivity.start(activity, score.getMatchKey(), score.getMid());
            }

            @Override
            public void onDeleteClick(String liveKey, int iNext, int liveStatus) {

            }
        });
    }

    @Override
    public void initData() {
        new LiveScorePresenterImpl(this, activity);
    }

    /**
     * 获取用户关注列表
     */
    private void loadFollowedScores(){
        // The token is fetched fresh on every refresh; an exception from the lookup or from
        // loadFollowList lands in the catch, which asks for login, stops the spinner and shows the
        // placeholder.
        try {
            userToken = SportsApplication.getInstance().getHWUser().getUserToken();
            presenter.loadFollowList(userToken, false);
        } catch (Exception e) {
            e.printStackTrace();
            SportsApplication.getInstance().requestLogin(activity);
            refreshLayout.finishRefresh();
            // The empty list is passed only to make updateEmptyView show the placeholder, and that
            // method calls finishRefresh again.
            updateEmptyView(new ArrayList());
            emptyView.setText("\u6682\u65e0\u6570\u636e");
        }


    }

    @Override
    public void showLiveScores(List<JkLiveScore> data) {

    }

    @Override
    public void showError(int errorCode) {
        // Only the spinner stops; the list keeps the rows it already had.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showScorePage(int iNext, List<JkValueItem> mSubLeagueList, List<JkValueItem> sActs, List<JkValueItem> sLeagues, List<JkValueItem> sNations, List<JkValueItem> sNextStages, List<JkValueItem> sStages, List<JkValueItem> sTimesections, List<JkValueItem> sZones, List<JkLiveScore> list, boolean pageStatus, JkLiveScorePageV2 pageBean) {
        adapter.setScores(list, iNext);
        // Ends the refresh started by loadFollowedScores once the page rows are in the adapter.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showFollowList(ArrayList followedIdList, boolean needUpdate) {
        // The score page is requested only when at least one id is followed. With an empty list
        // the adapter's rows are dropped and the empty view shows.
        if (followedIdList.size() > 0) {
            // The followed ids go in as the filter, and the other fixed values are passed as they
            // stand.
            presenter.loadScorePage(userToken, "", 4, needUpdate, followedIdList, null, 0, 0);
        } else {
            adapter.getScoreList().clear();
            adapter.notifyDataSetChanged();
        }
        // Runs in both branches, so the placeholder follows the id count and the spinner stops
        // even when no page is requested.
        updateEmptyView(followedIdList);
    }

    @Override
    public void showFollowResult(String msg, JkLiveScore data) {
        ToastUtil.showMessage(activity, msg);
    }

    @Override
    public void showUnfollowResult(String msg, JkLiveScore liveScore) {
        ToastUtil.showMessage(activity, msg);
        List<JkLiveScore> dataList = adapter.getScoreList();
        // The same list then decides the placeholder: removing the only remaining row leaves size
        // 0, which shows it.
        dataList.remove(liveScore);
        adapter.notifyDataSetChanged();

        //如果取消后，为0 则显示空列表
        updateEmptyView(dataList);
    }

    /**
     * 设置presenter
     * @param p
     */
    @Override
    public void setPresenter(LiveScoreContract.LiveScorePresenter p) {
        presenter = p;
    }

    /**
     * 根据数据更新空列表显示
     */
    private void updateEmptyView(List dataList){
        // The placeholder only moves between VISIBLE and GONE, so a view set to INVISIBLE is left
        // unchanged by both branches.
        if (dataList.size() <= 0) {
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Runs on every call, so a caller that goes through this method does not need to stop the
        // spinner itself.
        refreshLayout.finishRefresh();
    }

}
