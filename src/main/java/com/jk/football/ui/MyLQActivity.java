/*
 * Shows the current user's own BBS posts as a paged list. Each page comes from `getMyBBSList`
 * using the stored user token and `pageIndex`. A pull-down refresh resets to page 1 and a
 * load-more increments the page. Both call `requestList`, whose listener appends results through
 * `showList` or shows the empty layout. Page 1 replaces the list contents and later pages append
 * to them. Tapping a post opens `BBSXqActivity` with that post's id.
 */
package com.jk.football.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.adapter.FeedListAdapter;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;
import com.valsalix.sports.view.YPanListView.OnDownRefreshListener;
import com.valsalix.sports.view.YPanListView.OnUpLoadDataListener;
import com.jk.football.R;

import java.util.ArrayList;
import java.util.List;

public class MyLQActivity extends BaseActivity{
    private LinearLayout emptyLayout;
    private ArrayList<BBSListItem> itemList;
    private YPanListView listView;
    private FeedListAdapter adapter;
    /**
     * 1-based page number sent with each request; page 1 is the signal to clear the list and to
     * fall back to the empty view on errors.
     */
    private int pageIndex = 1;
    protected OnDownRefreshListener refreshListener;
    private OnUpLoadDataListener loadMoreListener;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mine_lq);
    }
    @Override
    protected void initListeners() {
        listView = findViewById(R.id.yplv_bbs);
        emptyLayout = findViewById(R.id.usercenter_my_bbs_normal);
        // Registers the empty layout with the list. `showListView` and `showEmptyView` also set
        // both visibilities directly.
        listView.setEmptyView(emptyLayout);
    }

    protected void showList(List<BBSListItem> list) {
        // The list and adapter are built lazily on the first result, or again after `initTitle`
        // set `itemList` to null.
        if (itemList == null || adapter == null) {
            itemList = new ArrayList<BBSListItem>();
            adapter = new FeedListAdapter(activityContext,itemList);
            listView.setAdapter(adapter);
        }
        if (pageIndex == 1) {
            itemList.clear();
        }
        itemList.addAll(list);
        adapter.notifyDataSetChanged();
        listView.setRefreshFinished(true);
        // An empty page marks the end of the data. For example, if page 3 returns no items, the
        // list keeps pages 1–2 and stops loading more, although `pageIndex` stays at 3.
        if(list.size() == 0){
            listView.setNoMoreData(true);
        }else{
            listView.setNoMoreData(false);
        }

    }

    @Override
    protected void initTitle() {
        //下拉刷新
        refreshListener = new OnDownRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestList();
            }
        };
        //上拉加载更多
        loadMoreListener = new OnUpLoadDataListener() {
            @Override
            public void onLoadMore() {
                pageIndex += 1;
                requestList();
            }
        };

        listView.setOnDownRefreshListener(refreshListener);
        listView.setOnUpLoadDataListener(loadMoreListener);
        showListView();
        listView.setDivider(getResources().getDrawable(R.color.gray_ececec));
        listView.setDividerHeight(DensityUtil.dp2px(activityContext,6.0F));
        // Clearing the list here makes the next `showList` call build a fresh list and adapter. On
        // the first run `adapter` is still null, so a null adapter is set below.
        itemList = null;
        if (adapter != null) {
            adapter.setItems(itemList);
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);

        pageIndex = 1;
        requestList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions whose item is not a `BBSListItem` are ignored, so those rows do
                // nothing when tapped.
                if (parent.getItemAtPosition(position) instanceof BBSListItem) {
                    BBSListItem item = (BBSListItem) parent.getItemAtPosition(position);
                    Intent intent = new Intent(activityContext, BBSXqActivity.class);
                    intent.putExtra("shuoshuoId",item.getShuoshuoID());
                    startActivity(intent);
                }
            }
        });
    }

    protected void showListView() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void initDataAbstract() {

    }
    private void requestList() {
        JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleList((TList<BBSListItem>) object);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activityContext, code);
                // On page 1 the list is replaced with an empty adapter, both listeners are marked
                // finished and the empty view is shown. On later pages the items already loaded
                // stay.
                if (pageIndex == 1) {
                    itemList = new ArrayList<BBSListItem>();
                    listView.setAdapter(adapter = new FeedListAdapter(activityContext,itemList));
                    loadMoreListener.setFinished(true);
                    refreshListener.setFinished(true);
                    showEmptyView();
                }
                hideLoadDataAnim();

            }

            public void handleList(TList<BBSListItem> obj) {
                // Success needs a non-null reply, a non-null value list and error code 0. An empty
                // list still counts as success and goes to `showList`, where it stops further
                // loading.
                if (obj != null && obj.getValue() != null && obj.getErrCode() == 0) {
                    Log.e("handlerSuccess", "obj:" + obj);
                    List<BBSListItem> list = obj.getValue();
                    showListView();
                    showList(list);
                } else {
                    Log.e("handlerSuccess", "obj:----");
                    // The empty view appears only on page 1 when there is no data. A failed later
                    // page, or a failure that still carries items, leaves the current list as it
                    // is.
                    if ((obj == null || obj.getValue() == null || obj.getValue().size() == 0) && pageIndex == 1) {
                        showEmptyView();

                    }

                }
                hideLoadDataAnim();

            }
        });
        // Reads `pageIndex` when the request is sent, so the value the listeners set just before
        // calling `requestList` picks the page.
        requester.getMyBBSList(SportsApplication.getInstance().getHWUser().getUserToken(), pageIndex);
    }
}
