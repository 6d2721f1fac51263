/*
 * Headline news list: a pull-to-refresh list whose pages come from the remote top-news request,
 * with an optional banner header built from each page's ads. Pulling down resets the paging tag to
 * "0" and requests the first page; scrolling to the end requests the next page with the tag the
 * last response returned. Each response appends its items, after clearing the old ones when the
 * tag was "0", rebuilds the banner header and tells both list listeners that loading finished.
 * Tapping a row or a banner image opens the detail screen with the item's numeric news ID. Banner
 * auto-play follows onStart and onStop.
 */
package com.jk.football;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.valsalix.sports.adapter.TopNewsAdapter;
import com.valsalix.sports.network.bean.TopNewsAd;
import com.valsalix.sports.network.bean.TopNewsListItem;
import com.valsalix.sports.network.bean.TopNewsListPage;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;
import com.valsalix.sports.view.banner.Banner;
import com.valsalix.sports.view.banner.listener.BannerClickListener;
import com.valsalix.sports.view.banner.loader.PicassoImageLoader;
import com.valsalix.sports.view.banner.transformer.DefaultTransformer;
import com.jk.football.base.BaseFragment;
import com.jk.football.ui.FootballBBSXqActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条
 */
public class FootballEventFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        BannerClickListener {

    private YPanListView listView;
    /**
     * Replaced by each page's ad list; onBannerClick indexes into it, so banner positions follow
     * the order of this list.
     */
    private List<TopNewsAd> ads = new ArrayList<>();
    private TopNewsAdapter adapter;
    private List<TopNewsListItem> newsItems = new ArrayList<>();
    private Banner banner;
    private int bannerHeight;
    /**
     * Rebuilt from the ads on every page and passed to the banner as its image source.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Paging cursor sent with each request; "0" marks a first-page request, and showNews replaces
     * it with the page's last update tag.
     */
    private String lastTag  ="0";

    public static FootballEventFragment newInstance() {
        return new FootballEventFragment();
    }

    @Override
    public Object getLayout() {
        return R.layout.layout_fragment_football_event;
    }

    @Override
    public void initView() {
        listView = (YPanListView) findView(R.id.lv_HeadlineNews);
        initBanner();
    }

    private void initBanner() {
        // Inflated without a parent so it can be added as a list header later; showNews attaches
        // it only when a page has ads.
        banner = (Banner) View.inflate(activity, R.layout.banner_viewpager, null);
        // 90dp converted to pixels for the screen density, e.g. 270 px at density 3.0.
        bannerHeight = com.valsalix.sports.util.DensityUtil.dip2px(activity, 90.0F);
        // AbsListView layout params are used because the banner is added as a ListView header.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(params);
        banner.setBannerAnimation(DefaultTransformer.class);
    }

    @Override
    public void initListener() {
        listView.setOnDownRefreshListener(new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                // Reset before the request so showNews clears the old items when the fresh first
                // page arrives.
                lastTag = "0";
                requestNews(lastTag);
            }
        });
        listView.setOnUpLoadDataListener(new YPanListView.OnUpLoadDataListener() {
            @Override
            public void onUpLoadData() {
                // Sends the tag saved from the previous response to fetch the following page.
                requestNews(lastTag);
            }
        });
        listView.setOnItemClickListener(this);
        banner.setOnBannerClickListener(this);
        banner.setBannerStyle(1);
        banner.setImageLoader(new PicassoImageLoader());
        // The banner starts with an empty image list; banner.update supplies real URLs once a page
        // with ads arrives.
        banner.setImages(new ArrayList());
        banner.start();

        // The adapter gets the same newsItems list that showNews fills and hands back through
        // setItems after each page.
        adapter = new TopNewsAdapter(activity, newsItems);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        listView.startRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }


    /**
     * The parameter shadows the field: the request sends the value passed in, while showNews reads
     * and updates the field.
     */
    private void requestNews(String lastTag) {
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object o) {
                handlePage((TopNewsListPage) o);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showError(activity, errorCode);
                // On a request error both listeners are told loading finished with true, the same
                // flag showNews passes when a page is empty.
                listView.getOnDownRefreshListener().onRefreshFinished(true);
                listView.getOnUpLoadDataListener().onLoadFinished(true);
            }

            public void handlePage(TopNewsListPage page) {
                // A null page and a non-zero error code are both failures; the server's error text
                // is shown when present, otherwise a generic message.
                if(page!=null){
                    if(page.getErrCode()==0){
                        showNews(page);
                    }else {
                        if(page.getErrString()!=null){
                            ToastUtil.showError(activity,page.getErrString());
                        }else {
                            ToastUtil.showError(activity,"网络返回数据错误");
                        }
                        listView.getOnDownRefreshListener().onRefreshFinished(true);
                        listView.getOnUpLoadDataListener().onLoadFinished(true);
                    }
                }else {
                    ToastUtil.showError(activity,"网络返回数据错误");
                    listView.getOnDownRefreshListener().onRefreshFinished(true);
                    listView.getOnUpLoadDataListener().onLoadFinished(true);
                }
            }
        }).getTopNewsListPage(getUserTokenOrEmpty(), lastTag);

    }

    private void showNews(TopNewsListPage page) {
        // A "0" tag means this response answers a refresh or the first load, so old items are
        // dropped; any other tag appends for paging.
        if ("0".equals(this.lastTag)) {
            newsItems.clear();
        }
        // Must run after the check above, since it overwrites the tag that tells a first page from
        // a next page.
        this.lastTag = page.getLastUpdateTag();
        newsItems.addAll(page.getTopNewsListItem());
        adapter.setItems(newsItems);
        imageUrls.clear();
        ads = page.getTopNewsAd();
        if (ads == null || ads.size() == 0) {
            // With no ads the banner header is taken out, so the list starts directly with news
            // rows.
            listView.removeHeaderView(banner);
        } else {
            // Removed before adding so repeated pages never stack two copies of the banner header.
            listView.removeHeaderView(banner);
            listView.addHeaderView(banner);
            for (int i = 0; i < ads.size(); i++) {
                imageUrls.add(ads.get(i).getImgURL());
            }
            banner.update(imageUrls);
        }
        // Ends the pull-down indicator whether the response was a refresh or a next page.
        listView.getOnDownRefreshListener().onRefreshFinished(true);
        //列表为空，标记列表末尾，不显示加载更多
        if (page.getTopNewsListItem().size() == 0) {
            listView.getOnUpLoadDataListener().onLoadFinished(true);
        } else {
            listView.getOnUpLoadDataListener().onLoadFinished(false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count header views, so with the banner attached a tap on position 3 maps
        // to newsItems index 2.
        TopNewsListItem item = newsItems.get(position - listView.getHeaderViewsCount());
        openDetail(item.getNewsID());
    }

    private void openDetail(String newsID) {
        Intent intent = new Intent(activity, FootballBBSXqActivity.class);
        // The detail screen receives the ID parsed to an int under the key "shuoshuoId".
        intent.putExtra("shuoshuoId", Integer.parseInt(newsID));
        startActivity(intent);
    }

    @Override
    public void onBannerClick(int position) {
        // Banner positions index the latest ads list; an ad with an empty news ID opens nothing.
        TopNewsAd topNewsAd = ads.get(position);
        String newsID = topNewsAd.getNewsID();
        if (TextUtils.isEmpty(newsID)) {
            return;
        }
        openDetail(newsID);
    }

}
