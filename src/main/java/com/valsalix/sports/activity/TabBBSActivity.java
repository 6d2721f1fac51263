/*
 * Shows a paged list of forum posts with pull-down refresh and pull-up loading, and opens a post's
 * detail screen or the new-post editor on taps. Both pull listeners set pageIndex and call
 * loadBbsList, whose request callback either appends the returned page through appendItems or
 * shows the empty layout and winds the page back. The shared pageIndex decides whether a result
 * replaces or extends itemList, which the adapter reads directly. A "sendMessage" preference flag,
 * cleared on every load, makes onResume reload page one once after it has been set. Back must be
 * pressed twice within two seconds to exit.
 */
package com.valsalix.sports.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.adapter.BBSListAdapter;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManagerV2;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;

public class TabBBSActivity extends BaseActivity {
	private YPanListView listView;
	private BBSListAdapter adapter;

    protected YPanListView.OnDownRefreshListener refreshListener;
    private YPanListView.OnUpLoadDataListener loadMoreListener;

    /**
     * Next page to request, starting at 1; page 1 replaces the list and higher pages extend it.
     */
    private int pageIndex = 1;
    /**
     * Handed to the adapter, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BBSListItem> itemList = new ArrayList<>();
    private String statusText = "";

    private LinearLayout emptyLayout;

	private ImageView addPostButton;
	
	// 上一次点击退出的时间
	private long lastBackPressTime;
	@Override
	protected void initViews() {
		setContentView(R.layout.bbs_activity);
		
		boolean isShowBack = getIntent().getBooleanExtra("isShowBack",
				false);
		setupTitleBarAlt(isShowBack, "论坛", true, true);
		
		addPostButton = findViewById(R.id.iv_fa_tie);
		addPostButton.setOnClickListener(this);
		titleBarMiddleTv.setOnClickListener(this);

		markLoadDataPending();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 是否需要更新消息列表
		boolean isMessage = PrefsUtil.getBoolean(
				activityContext, "sendMessage");
		if (isMessage) {
			// Resetting to 1 makes appendItems clear the old posts before adding the fresh first
			// page.
			pageIndex = 1;
			loadBbsList();
		}
	}

	@Override
	protected void initListeners() {
		listView = findViewById(R.id.yplv_bbs);
		emptyLayout = findViewById(R.id.ll_my_bbs_normal);
	}

	@Override
	protected void initTitle() {
		titleBarOtherLayout.setOnClickListener(this);

        refreshListener = new YPanListView.OnDownRefreshListener() {
            @Override
            public void onDownRefresh() {
                pageIndex = 1;

                loadBbsList();
            }
        };

        loadMoreListener = new YPanListView.OnUpLoadDataListener() {
            @Override
            public void onUpLoadData() {
                // Paired with the decrement in handlerError: a failed page 3 returns pageIndex to
                // 2, so the next pull-up requests 3 again.
                pageIndex++;

                loadBbsList();
            }
        };

        // listView is dereferenced here, so this relies on initListeners having run before
        // initTitle.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BBSListItem item = (BBSListItem) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(activityContext, BBSXqActivity.class);
                intent.putExtra("shuoshuoId", item.getShuoshuoID());
                startActivity(intent);
            }
        });
        listView.setOnDownRefreshListener(this.refreshListener);
        listView.setOnUpLoadDataListener(this.loadMoreListener);

        adapter = new BBSListAdapter(this.activityContext, itemList);
        listView.setAdapter(adapter);
	}

	@Override
	protected void initDataAbstract() {
		listView.refresh();
		
		// Clearing the flag keeps onResume from reloading page one until something sets it again.
		PrefsUtil.putBoolean(activityContext, "sendMessage", false);
	}

    private void loadBbsList() {
        // Cleared before the request, so each setting of the flag triggers at most one reload from
        // onResume.
        PrefsUtil.putBoolean(activityContext, "sendMessage", false);

        BBSManagerV2 bbsManager = Requester.createProxyRequester(BBSManagerV2.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                TList<BBSListItem> bbsList = (TList<BBSListItem>)result;
                handleBbsList(bbsList);
            }

            @Override
            public void handlerError(int resultCode) {
                ToastUtil.showError(activityContext, resultCode);

                // A failed first page must end both pull gestures, or the list stays in its
                // loading state; a failed later page ends the pull-up and is asked for again.
                if (pageIndex == 1) {
                    loadMoreListener.onComplete(true);
                    refreshListener.onComplete(true);
                    showEmptyView();
                } else {
                    pageIndex--;
                    loadMoreListener.onComplete(false);
                }

                hideLoadDataAnim();
            }

            public void handleBbsList(TList<BBSListItem> bbsList) {
                // Null, a non-zero error code and an empty page all end the loading state and stop
                // further pull-ups; only an empty first page with a non-null value shows the empty
                // layout, while null or error results leave the current views as they are.
                if (bbsList == null || bbsList.getValue() == null || bbsList.getErrCode() != 0 || bbsList.getValue().size() <= 0) {
                    if (pageIndex == 1 && bbsList != null && bbsList.getValue() != null
                            && bbsList.getValue().size() == 0) {
                        showEmptyView();
                    }
                    listView.resetState(true);// 如果没有数据 还原状态
                    listView.setNoMoreData(true);// 同上
                } else {
                    showList();
                    appendItems(bbsList.getValue());
                }

                hideLoadDataAnim();
            }
        });
        bbsManager.getBBSIndexPageList_androidsport(getUserTokenOrEmpty(), pageIndex);
    }

    protected void showList() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void appendItems(ArrayList<BBSListItem> items) {
        // Page 1 means a refresh, so the old posts are dropped instead of being duplicated.
        if (pageIndex == 1) {
            itemList.clear();
        }

        itemList.addAll(items);
        adapter.notifyDataSetChanged();
        listView.resetState(true);

        // A page with items re-enables pull-up loading that an earlier empty page may have
        // switched off.
        if (items.size() == 0) {
            listView.setNoMoreData(true);
        } else {
            listView.setNoMoreData(false);
        }
    }


	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.iv_fa_tie:// 发帖入口
			startActivity(new Intent(this, BBSEditingActivity2.class));
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitOnDoubleBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void exitOnDoubleBack() {
		// lastBackPressTime starts at 0, so the first press always shows the toast; a second press
		// 1500 ms later exits, while one 2500 ms later shows the toast again and restarts the
		// window.
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			ToastUtil.show(this, "再按一次退出即刻足球");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
			// After finishing this screen, System.exit(0) ends the whole process.
			System.exit(0);
		}
	}
}
