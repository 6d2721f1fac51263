/*
 * Lists the news items the user follows in a YPanListView with pull-down refresh and pull-up
 * load-more, plus an optional ad banner as a list header. Setup is split over BaseActivity hooks:
 * initViews sets the layout and title bar, initListeners finds the list and builds the lists and
 * banner view, initTitle wires listeners, banner and adapter, and initDataAbstract starts the
 * first refresh. initTitle uses the list and banner made in initListeners, so that hook must run
 * first. Each pull sets pageIndex and calls requestNews, which passes a good page to showNews to
 * replace or append rows, rebuild the banner and close both indicators. Taps on rows, banner
 * slides and the title-bar icon open news detail or the user center.
 */
package com.jk.football.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.activity.mine.TabUserCenterActivity;
import com.valsalix.sports.adapter.TopNewsAdapter;
import com.valsalix.sports.network.bean.TopNewsAd;
import com.valsalix.sports.network.bean.TopNewsListItem;
import com.valsalix.sports.network.bean.TopNewsListPage;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;
import com.valsalix.sports.view.banner.Banner;
import com.valsalix.sports.view.banner.listener.OnBannerListener;
import com.valsalix.sports.view.banner.loader.PicassoImageLoader;
import com.valsalix.sports.view.banner.transformer.DefaultTransformer;
import com.jk.football.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关注球事页面
 */
public class FollowedBallEventActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnBannerListener {

    private static final String TAG = FollowedBallEventActivity.class.getSimpleName();

    /**
     * One-based page number: pull-down sets it to 1, pull-up raises it, and failed requests lower
     * it again.
     */
    private int pageIndex;
    private YPanListView listView;
    private boolean initialized = true;
    private TopNewsAdapter adapter;
    private List<TopNewsListItem> newsList;
    private List<TopNewsAd> adList;
    private int bannerHeight;

    private ArrayList<String> imageUrls;
    private Banner banner;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_headline_news);
        setupTitleBarWithRight(true, "\u5173\u6ce8\u7684\u7403\u4e8b", false, false);
        // This right icon is the view onClick matches to open the user center after a login check.
        titleBarRightIv.setImageResource(R.drawable.icon_home_mine);
    }

    @Override
    protected void initListeners() {

        listView = findViewById(R.id.lv_HeadlineNews);

        adList = new ArrayList<TopNewsAd>();
        imageUrls = new ArrayList<String>();

        newsList = new ArrayList<TopNewsListItem>();

        initBanner();

    }

    private void initBanner() {
        // Inflated without a parent, so its LayoutParams are set by hand; AbsListView.LayoutParams
        // fit because the banner is added as a list header.
        banner = (Banner) View.inflate(activityContext, R.layout.banner_viewpager, null);
        // 动态改变banner的高度
        bannerHeight = DensityUtil.dp2px(this, 90);
        // Matches the list width, with a fixed height of 90dp converted to pixels.
        AbsListView.LayoutParams bannerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(bannerParams);
        banner.setBannerAnimation(DefaultTransformer.class);
    }

    @Override
    protected void initDataAbstract() {
        // 请求数据
        listView.autoRefresh();
    }

    @Override
    protected void initTitle() {

        listView.setOnDownRefreshListener(new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                // Pull-down always restarts at page 1, which makes showNews clear the old rows.
                pageIndex = 1;
                requestNews();
            }
        });

        // 上拉加载更多的监听
        listView.setOnUpLoadDataListener(new YPanListView.OnUpLoadDataListener() {
            @Override
            public void onUpLoadData() {
                // Raised before the request; the failure paths in requestNews lower it again.
                pageIndex++;
                requestNews();
            }
        });

        // The list receives row taps, and onItemClick corrects the position for header rows.
        listView.setOnItemClickListener(this);

        // ////////////////////////////// header /////////////////////////////////
        banner.setOnBannerListener(this);
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new PicassoImageLoader());
        // 设置图片集合
        banner.setImages(new ArrayList<String>());
        // 开始显示
        banner.start();

        // The adapter gets the same newsList object that showNews later fills and passes again
        // through setItems.
        adapter = new TopNewsAdapter(activityContext, newsList);
        listView.setAdapter(adapter);
    }

    /**
     * 通过网络请求获取数据要显示的数据
     */
    private void requestNews() {
        // Each failure path, whether a null page, a nonzero errCode or a network error, steps a
        // raised page number back, so the failed page is asked for again, and calls both
        // completion callbacks with true.
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
                    @Override
                    public void handlerSuccess(Object result) {
                        // The result is cast with no type check, so a non-null result of another
                        // type throws ClassCastException here.
                        TopNewsListPage page = (TopNewsListPage) result;

                        if (page != null) {

                            // Only errCode 0 counts as success; any other value shows the server's
                            // text, or a fixed text when that is null.
                            if (page.getErrCode() == 0) {
                                showNews(page.getTopNewsListItem());
                            } else {
                                if (null != page.getErrString()) {
                                    ToastUtil.showText(activityContext, page.getErrString());
                                } else {
                                    ToastUtil.showText(activityContext, "\u7f51\u7edc\u8fd4\u56de\u6570\u636e\u9519\u8bef");
                                }
                                // For example, a pull-up raises 3 to 4 and the request fails, so
                                // the value goes back to 3 and the next pull-up asks for page 4
                                // again; page 1 is never lowered.
                                if (pageIndex > 1) pageIndex--;
                                // Failure passes true to both completion callbacks; showNews
                                // passes false to load-complete only when rows came back.
                                listView.getOnDownRefreshListener().onRefreshComplete(true);
                                listView.getOnUpLoadDataListener().onLoadComplete(true);
                            }

                        } else {
                            ToastUtil.showText(activityContext, "\u7f51\u7edc\u8fd4\u56de\u6570\u636e\u9519\u8bef");
                            if (pageIndex > 1) pageIndex--;
                            listView.getOnDownRefreshListener().onRefreshComplete(true);
                            listView.getOnUpLoadDataListener().onLoadComplete(true);
                        }
                    }

                    @Override
                    public void handlerError(int error_code) {
                        ToastUtil.showError(activityContext, error_code);
                        if (pageIndex > 1) pageIndex--;
                        listView.getOnDownRefreshListener().onRefreshComplete(true);
                        listView.getOnUpLoadDataListener().onLoadComplete(true);
                    }
                })
                .getUserFollowTopNewsListPage(getUserTokenOrEmpty(), pageIndex);
    }

    /**
     * 显示数据
     *
     * @param topNewsListItem
     */
    private void showNews(List<TopNewsListItem> topNewsListItem) {

        // Page 1 replaces the rows and later pages append: a refresh of 20 items, then load-mores
        // of 20 and 5, leaves 45 rows.
        if (pageIndex == 1) {
            newsList.clear();
        }

        // 添加新获取的数据
        newsList.addAll(topNewsListItem);
        adapter.setItems(newsList);

        // Banner里面图片集合的刷新。
        imageUrls.clear();

        // The banner is removed in both branches before any add, so repeated calls never attach it
        // twice as a header.
        if (adList == null || adList.size() == 0) {
            // 如果列表为空，删除HeaderView
            listView.removeHeaderView(banner);
        } else {
            listView.removeHeaderView(banner);
            listView.addHeaderView(banner);

            // imageUrls keeps adList order, so a banner position maps straight to adList in
            // onBannerClick.
            for (int i = 0; i < adList.size(); i++) {
                imageUrls.add(adList.get(i).getImgURL());
            }
            banner.update(imageUrls);
        }

        // 下拉刷新设置隐藏
        listView.getOnDownRefreshListener().onRefreshComplete(true);
        // 设置上拉加载更多隐藏
        if (topNewsListItem.size() == 0) {
            listView.getOnUpLoadDataListener().onLoadComplete(true);
        } else {
            listView.getOnUpLoadDataListener().onLoadComplete(false);
        }

        LogUtil.debug(TAG, newsList.toString());
        LogUtil.debug(TAG, topNewsListItem.size() + "");
    }

    /**
     * 各种点击事件的响应
     */
    @Override
    public void onClick(View v) {

        // BaseActivity handles its own views first, then only the title-bar right icon is checked.
        super.onClick(v);

        if (v.getId() == R.id.title_bar_right_iv) {

            // 判断是否已登录
            if (SportsApplication.getInstance().checkLogin(this) == null) {
                return;
            }

            // 跳转到用户中心
            Intent mIntent = new Intent(this, TabUserCenterActivity.class);
            startActivity(mIntent);
        }

    }

    @Override
    public void onBannerClick(int position) {
        // position indexes adList directly, in the order used to fill imageUrls; a slide with an
        // empty news id does nothing.
        String newsID = adList.get(position).getNewsID();
        if (TextUtils.isEmpty(newsID)) {
            return;
        }
        openNewsDetail(newsID);
    }

    /**
     * Autoplay runs only while the screen is visible: it starts in onStart and stops in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows too, so with the banner present position 1 maps to newsList
        // item 0.
        openNewsDetail(newsList.get(position - listView.getHeaderViewsCount()).getNewsID());
    }

    /**
     * 打开新闻详情
     *
     * @param newsId
     */
    private void openNewsDetail(String newsId) {
        Intent intent = new Intent(activityContext, BBSXqActivity.class);
        // The id goes as an int under the key shuoshuoId; Integer.parseInt throws
        // NumberFormatException for a non-numeric id.
        intent.putExtra("shuoshuoId", Integer.parseInt(newsId));
        startActivity(intent);
    }

}
