/*
 * Lists the matches the user follows, one numbered page at a time, and reloads them through
 * autoRefresh on every onResume. A pull-down sets pageIndex to 1 and a pull-up increments it, then
 * loadMatches requests that page from PersonalCenterManager. showMatches replaces the list for
 * page 1 and appends for later pages. A page with fewer than 20 entries is treated as the last
 * one. Both listeners are kept in fields so the request callbacks can complete them.
 */
package com.valsalix.sports.activity.mine;

import android.view.View;
import android.widget.AdapterView;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.adapter.MyAttentionMatchAdapter;
import com.valsalix.sports.network.bean.MyAttentionMatch;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.PersonalCenterManager;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionMatchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private YPanListView listView;
    private List<MyAttentionMatch> matches;
    private YPanListView.OnDownRefreshListener downRefreshListener;
    private YPanListView.OnUpLoadDataListener upLoadListener;
    private MyAttentionMatchAdapter matchAdapter;

	/**
	 * The page number starts at 1. The pull listeners change it and showMatches reads it, so it
	 * must still hold the requested page when the response arrives.
	 */
	private int pageIndex = 1;

	@Override
	protected void initViews() {

        // This is paired with hideLoadDataAnim, which both the error callback and the
        // parsed-response path in loadMatches call.
        markLoadDataPending();

		setContentView(R.layout.activity_myattention_match);
		setupTitleBarWithRight(true, "关注的赛事", false, false);
	}

	@Override
	protected void initListeners() {
        matches = new ArrayList<MyAttentionMatch>();
        listView = findViewById(R.id.lv_myattention_match);
        listView.setEmptyView(findViewById(R.id.match_empty_view));
	}

	@Override
	protected void initTitle() {

        downRefreshListener = new YPanListView.OnDownRefreshListener() {

            @Override
            public void onDownRefresh() {
                // Resetting to 1 makes showMatches clear the list before it adds the response.
                pageIndex = 1;
                loadMatches();
            }
        };
        listView.setOnDownRefreshListener(downRefreshListener);

        upLoadListener = new YPanListView.OnUpLoadDataListener() {

            @Override
            public void onUpLoadData() {
                // The page number is advanced before the request, so showMatches sees a value
                // above 1 and appends instead of replacing.
                pageIndex++;
                loadMatches();
            }
        };
        listView.setOnUpLoadDataListener(upLoadListener);
        listView.setOnItemClickListener(this);


		matchAdapter = new MyAttentionMatchAdapter(activityContext, matches, R.layout.activity_myattention_match_item);
        listView.setAdapter(matchAdapter);


	}

    private void loadMatches() {
        Requester.createProxyRequester(PersonalCenterManager.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object result) {
                handleResult((TList) result);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showError(activityContext, errorCode);

                downRefreshListener.onRefreshComplete(true);
                upLoadListener.onLoadComplete(true);
                hideLoadDataAnim();
            }

            public void handleResult(TList<MyAttentionMatch> matchAttentionMatchTList) {

                if (matchAttentionMatchTList != null) {
                    // A success code with a null value is handled like an error response.
                    if (matchAttentionMatchTList.getErrCode() == 0
                            && matchAttentionMatchTList.getValue() != null) {
                        showMatches(matchAttentionMatchTList.getValue());
                    } else {
                        if (matchAttentionMatchTList.getErrString() != null) {
                            ToastUtil.showToast(activityContext, matchAttentionMatchTList.getErrString());
                        } else {
                            ToastUtil.showToast(activityContext, "网络返回数据错误");
                        }
                        downRefreshListener.onRefreshComplete(true);
                        upLoadListener.onLoadComplete(true);
                    }
                } else {
                    ToastUtil.showToast(activityContext, "网络返回数据错误");
                    downRefreshListener.onRefreshComplete(true);
                    upLoadListener.onLoadComplete(true);
                }
                // The loading animation is hidden after every parsed response, whether it
                // succeeded or not, as handlerError hides it on a failed request.
                hideLoadDataAnim();

            }
        }).getMyAttentionMatch(getUserTokenOrEmpty(), pageIndex);
    }

    private void showMatches(ArrayList<MyAttentionMatch> matchList) {

        // For page 1 the old entries are dropped, so a refresh does not duplicate matches already
        // shown.
        if(pageIndex == 1) {
            matches.clear();
        }
        matches.addAll(matchList);
        matchAdapter.notifyDataSetChanged();

        // Only a page-1 response completes the pull-down, since later pages come from pull-ups.
        if(pageIndex == 1) {
            downRefreshListener.onRefreshComplete(true);
        }
        // A page of 20 is taken as possibly not the last. For example, 12 results complete loading
        // with true, while 20 results complete it with false and allow another pull-up.
        if(matchList.size() < 20) {
            upLoadListener.onLoadComplete(true);
        } else {
            upLoadListener.onLoadComplete(false);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
        // The list is refreshed every time the screen becomes visible, so follow changes made
        // elsewhere appear on return.
        listView.autoRefresh();
	}

	/**
	 * Left empty because the first load is started from onResume instead.
	 */
	@Override
	protected void initDataAbstract() {

	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
