/*
 * Community feed screen: a two-column staggered grid of posts below a single-image banner, with
 * pull-to-refresh and load-more. Both gestures set pageIndex and then call requestData.
 * requestData sends the user token, empty when logged out, and the page number. The response first
 * updates the banner, then either replaces the list (page 1) or appends to it. pageIndex is shared
 * state that the response handlers read to decide which indicator to finish, and on error to step
 * back. Tapping a post opens its detail screen or, for type "4", an ad dialog. The complaint icon
 * opens a report dialog.
 */
package com.jk.football.chat;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.BBSListItemList;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.JkIndexBanner;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.view.banner.Banner;
import com.valsalix.sports.view.banner.listener.BannerClickListener;
import com.valsalix.sports.view.banner.loader.PicassoImageLoader;
import com.valsalix.sports.view.banner.transformer.DefaultTransformer;
import com.jk.football.FootBaseFragment;
import com.jk.football.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChatFootballFragment extends FootBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BannerClickListener, OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private List<MultiItemEntity> dataList;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    /**
     * Reused list that holds at most one banner image URL, the one passed to banner.update.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Set from every response, including null. Banner clicks read it, so a missing banner makes
     * clicks do nothing.
     */
    private JkIndexBanner bannerData;    // banner数据
    /**
     * One-based page. The value 1 means a refresh: the list is replaced and the refresh indicator
     * is finished.
     */
    private int pageIndex = 1;
    private ImageView publishButton;    // 发布按钮

    public static ChatFootballFragment newInstance() {
        return new ChatFootballFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_chat;
    }

    @Override
    protected void initView() {
        publishButton = findView(R.id.iv_publish);
        initRecyclerView();
        initBanner();
    }

    private void initRecyclerView() {
        refreshLayout = findView(R.id.smartRefreshLayout);
        recyclerView = findView(R.id.recyclerView);
        // Two columns, laid out vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        dataList = new ArrayList<>();
        adapter = new ChatAdapter(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initBanner() {
        banner = findView(R.id.banner);
        banner.setBannerAnimation(DefaultTransformer.class);
        banner.setOnBannerListener(this);
        banner.setBannerStyle(1);
        banner.setImageLoader(new PicassoImageLoader());
        // Starts with no images. showBanner supplies the real URL later through update.
        banner.setImages(new ArrayList<>());
        banner.start();
    }

    @Override
    public void onBannerClick(int position) {
        if (bannerData != null) {
            // position is ignored because the banner never holds more than one image.
            UrlRouter.route(hostActivity, bannerData.getMode(), bannerData.getBannerUrl(), bannerData.getBannerTitle());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so it pauses while the screen is not
        // visible.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void initEvent() {
        publishButton.setOnClickListener(this);
        // This fragment handles both refresh callbacks.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    // 加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request. The error handler undoes this if the page fails.
        pageIndex+=1;
        requestData();
    }

    // 刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset so the response replaces the whole list instead of appending to it.
        pageIndex = 1;
        requestData();
    }

    @Override
    protected void initData() {
        requestData();
    }

    /**
     * 查询列表
     */
    private void requestData() {
        HWUser user = SportsApplication.getInstance().getHWUser();
        // No user, or a user with a null token, sends "" as the token.
        String token = user == null? "":user.getUserToken() == null ? "":user.getUserToken();
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object t) {
                handleList((BBSListItemList)t);
            }

            @Override
            public void handlerError(int errorStatusCode) {
                // The indicator of this request finishes; a failed load-more steps the page back,
                // so the next load-more asks for the same page.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    // For example, load-more from page 2 requests page 3. If that fails, pageIndex
                    // goes back to 2.
                    pageIndex -= 1;
                    refreshLayout.finishLoadMore();
                }
            }

            public void handleList(BBSListItemList list) {
                if (list == null) {
                    // A null response returns before the banner, the list or either indicator is
                    // touched.
                    return;
                }
                // The banner is updated before the list on every successful response.
                showBanner(list.getBannerTop());
                showList(list);
            }

        }).getBBSIndexPageListV3(token, pageIndex);
    }

    /**
     * 列表点击类型
     * @param adapter adapter
     * @param view view
     * @param position position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data, so there is nothing to do when it holds no list.
        if (this.adapter.getData() == null) {
            return;
        }
        if (this.adapter.getData().size() > 0) {
            BBSListItem item = (BBSListItem)this.adapter.getData().get(position);
            // The item type is compared as the string "4".
            if (TextUtils.equals(String.valueOf(4), item.getType())) {    // 广告
                AdDialog adDialog = new AdDialog(hostActivity, item);
                adDialog.show();
            } else {
                Intent intent = new Intent(hostActivity, BBSXqActivity.class);
                // The detail screen reads the post ID from the "shuoshuoId" extra.
                intent.putExtra("shuoshuoId", item.getShuoshuoID());
                hostActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_complaint) {
            BBSListItem item = (BBSListItem)this.adapter.getData().get(position);
            // The post ID is handed to the dialog as a string.
            ComplaintDialog complaintDialog = new ComplaintDialog(hostActivity, String.valueOf(item.getShuoshuoID()));
            complaintDialog.show();
        }
    }

    /**
     * 展现banner
     */
    private void showBanner(JkIndexBanner jkIndexBanner) {
        // Stored before the checks so clicks always use the latest response, or do nothing when it
        // is null.
        bannerData = jkIndexBanner;
        // A null banner or a showFlag of 0 clears the URLs and hides the banner completely.
        if (jkIndexBanner == null || jkIndexBanner.getShowFlag() == 0) {
            bannerUrls.clear();
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            bannerUrls.clear();
            // Only one image is ever shown: the banner's image URL.
            bannerUrls.add(jkIndexBanner.getBannerImg());
            banner.update(bannerUrls);
        }
    }

    /**
     * Depends on pageIndex still holding the value that was requested, which requestData
     * guarantees because the page changes only before a request.
     */
    private void showList(BBSListItemList list) {
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            adapter.setNewData(list.getBBSListItemList());    // 刷新
        } else {
            adapter.addData(list.getBBSListItemList());    // 加载更多
            refreshLayout.finishLoadMore();
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        if (v == publishButton) {
            // The publish button opens the post editor. No other clicks are routed here.
            startActivity(new Intent(hostActivity, BBSEditingActivity2.class));
        }
    }
}
