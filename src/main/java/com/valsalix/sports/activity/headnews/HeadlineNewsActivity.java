/*
 * Shows a paged, pull-to-refresh list of news items from TopNewsManager, with an ad banner as an
 * optional list header. A pull-down resets lastUpdateTag to "0" and asks for the first page. A
 * pull-up sends back the tag that the last successful response returned. showNewsPage clears the
 * list only when that tag is "0", appends the new items, and adds or removes the banner depending
 * on whether ads came back. Taps on a list item or a banner slide both open BBSXqActivity through
 * openNewsDetail. initTitle uses the banner and list created in initListeners, so the base class
 * has to call initListeners first.
 */
package com.valsalix.sports.activity.headnews;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.valsalix.sports.R;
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
import com.valsalix.sports.network.requestmanagerinterface.TopNewsManager;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.UpdateChecker;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.view.YPanListView;
import com.valsalix.sports.view.banner.Banner;
import com.valsalix.sports.view.banner.listener.BannerClickListener;
import com.valsalix.sports.view.banner.loader.PicassoImageLoader;
import com.valsalix.sports.view.banner.transformer.DefaultTransformer;

import java.util.ArrayList;
import java.util.List;

public class HeadlineNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, BannerClickListener {

    private static final String logTag = "HeadlineNewsActivity";

    private YPanListView listView;
    private TopNewsAdapter newsAdapter;
    private List<TopNewsListItem> newsItems;
    private List<TopNewsAd> newsAds;
    private Banner banner;
    private ArrayList<String> bannerUrls;
    /**
     * Paging cursor: "0" means the next response is a first page, and any other value is the tag
     * the server returned with the last page.
     */
    private String lastUpdateTag = "0";
    private int bannerHeight;
    /**
     * Limits the update check to the first onResume of this instance, rather than every return to
     * the screen.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            UpdateChecker.checkUpdate(this);
            firstResume = false;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_headline_news);

        setupTitleBarWithRight(false, "即刻足球", true, false);
        titleBarRightIv.setImageResource(R.drawable.icon_home_mine);
    }

    @Override
    protected void initListeners() {
        listView = findViewById(R.id.lv_HeadlineNews);
        newsAds = new ArrayList<>();
        bannerUrls = new ArrayList<>();
        newsItems = new ArrayList<>();

        initBanner();
    }

    private void initBanner() {
        banner = (Banner) View.inflate(activityContext, R.layout.banner_viewpager, null);
        // The banner height is 90dp converted to pixels. AbsListView.LayoutParams is used because
        // the banner is added to the list as a header view.
        bannerHeight = DensityUtil.dp2px(this, 90.0F);
        AbsListView.LayoutParams bannerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(bannerLayoutParams);
        banner.setBannerAnimation(DefaultTransformer.class);
    }

    @Override
    protected void initDataAbstract() {
        listView.autoRefresh();
    }

    @Override
    protected void initTitle() {
        listView.setOnDownRefreshListener(new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                // Setting the tag back to "0" makes showNewsPage clear the old items before it
                // adds this response's items.
                lastUpdateTag = "0";
                requestNews(lastUpdateTag);
            }
        });

        listView.setOnUpLoadDataListener(new YPanListView.OnUpLoadDataListener() {

            @Override
            public void onUpLoadData() {
                // A request that fails leaves lastUpdateTag unchanged, so the next pull-up asks
                // for the same page again.
                requestNews(lastUpdateTag);
            }
        });

        listView.setOnItemClickListener(this);
        banner.setOnBannerClickListener(this);
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.setImageLoader(new PicassoImageLoader());
        // The banner starts with no images, and showNewsPage fills it through update once a
        // response carries ads.
        banner.setImages(new ArrayList<String>());
        banner.start();

        newsAdapter = new TopNewsAdapter(activityContext, newsItems);
        listView.setAdapter(newsAdapter);
    }

    private void requestNews(String tag) {
        Requester.createProxyRequester(TopNewsManager.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object result) {
                handlePage((TopNewsListPage) result);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showError(activityContext, errorCode);
                // Both completion callbacks are signalled because this listener does not know
                // whether a pull-down or a pull-up started the request.
                listView.getOnDownRefreshListener().onRefreshComplete(true);
                listView.getOnUpLoadDataListener().onLoadComplete(true);
            }

            public void handlePage(TopNewsListPage topNewsListPage) {
                if (topNewsListPage != null) {
                    // An error code of 0 means success. Any other code shows the server's error
                    // text, or a generic message if there is none, and ends both gestures.
                    if (topNewsListPage.getErrCode().intValue() == 0) {
                        showNewsPage(topNewsListPage);
                    } else {
                        if (topNewsListPage.getErrString() != null) {
                            ToastUtil.showToast(activityContext, topNewsListPage.getErrString());
                        } else {
                            ToastUtil.showToast(activityContext, "网络返回数据错误");
                        }
                        listView.getOnDownRefreshListener().onRefreshComplete(true);
                        listView.getOnUpLoadDataListener().onLoadComplete(true);
                    }
                } else {
                    ToastUtil.showToast(activityContext, "网络返回数据错误");
                    listView.getOnDownRefreshListener().onRefreshComplete(true);
                    listView.getOnUpLoadDataListener().onLoadComplete(true);
                }
            }
        }).getTopNewsListPage(getUserTokenOrEmpty(), tag);
    }

    private void showNewsPage(TopNewsListPage topNewsListPage) {
        // This check must come before the tag is overwritten. For example, a pull-down sets "0",
        // the response carries tag T, the items are cleared and refilled, and the next pull-up
        // sends T and only appends.
        if ("0".equals(lastUpdateTag)) {
            newsItems.clear();
        }
        lastUpdateTag = topNewsListPage.getLastUpdateTag();
        newsItems.addAll(topNewsListPage.getTopNewsListItem());
        newsAdapter.setItems(newsItems);

        bannerUrls.clear();
        newsAds = topNewsListPage.getTopNewsAd();
        if (newsAds == null || newsAds.size() == 0) {
            // When there are no ads, the header is removed so the list starts directly with news.
            listView.removeHeaderView(banner);
        } else {
            // The banner is removed before it is added so repeated refreshes do not add it as a
            // header twice.
            listView.removeHeaderView(banner);
            listView.addHeaderView(banner);
            for (int i = 0; i < newsAds.size(); i++) {
                // bannerUrls keeps the same order as newsAds, so a banner position also indexes
                // the ad list in onBannerClick.
                bannerUrls.add(newsAds.get(i).getImgURL());
            }
            banner.update(bannerUrls);
        }

        listView.getOnDownRefreshListener().onRefreshComplete(true);
        // A page with no items completes loading with true. A page with one or more items
        // completes it with false.
        if (topNewsListPage.getTopNewsListItem().size() == 0) {
            listView.getOnUpLoadDataListener().onLoadComplete(true);
        } else {
            listView.getOnUpLoadDataListener().onLoadComplete(false);
        }

        LogUtil.d(logTag, newsItems.toString());
        LogUtil.d(logTag, "" + topNewsListPage.getTopNewsListItem().size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_bar_right_iv: {
                // If checkLogin returns null, no screen is opened. Otherwise the user center
                // starts.
                if (SportsApplication.getInstance().checkLogin(this) == null)
                    return;

                startActivity(new Intent(this, TabUserCenterActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onBannerClick(int position) {
        // The position indexes newsAds directly, and an ad without a news ID is ignored.
        String newsId = newsAds.get(position).getNewsID();
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        openNewsDetail(newsId);
    }

    /**
     * Starting autoplay here and stopping it in onStop means the banner only rotates while the
     * activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views. With the banner header present, position 1 maps to
        // newsItems index 0.
        TopNewsListItem news = newsItems.get(position - listView.getHeaderViewsCount());
        openNewsDetail(news.getNewsID());
    }

    private void openNewsDetail(String newsId) {
        Intent intent = new Intent(activityContext, BBSXqActivity.class);
        // The news ID string is parsed to an int and passed under the extra key "shuoshuoId".
        intent.putExtra("shuoshuoId", Integer.parseInt(newsId));
        startActivity(intent);
    }

}
