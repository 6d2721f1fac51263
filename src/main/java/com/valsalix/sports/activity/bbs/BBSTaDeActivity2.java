/*
 * Shows another user's profile page with three tabs that share one paged list view: 侃球 posts plus
 * a stats table, ordinary posts, and 问盘 entries. Every load goes through loadBbsData, which sends
 * pageNum and mode and receives the profile together with the list for that mode; showUserInfo
 * then fills the header and the list that matches mode. Tab switches and pull-down refresh reset
 * pageNum to 1, and scrolling up to load more increments it. The follow button sends a follow or
 * unfollow request depending on hasAttention and updates that field when the request succeeds.
 * initDataAbstract uses tabLayout and statsTable, which initListeners looks up, so it has to run
 * after initListeners.
 */
package com.valsalix.sports.activity.bbs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.ExpertRecommendActivityNew;
import com.valsalix.sports.adapter.AskSolutionAdapter;
import com.valsalix.sports.adapter.BBSListAdapter;
import com.valsalix.sports.network.bean.AskSolution;
import com.valsalix.sports.network.bean.BBSItemOfHim;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.network.requestmanagerinterface.BBSManagerV2;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.WebLauncher;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.TabEntity;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 他的主页
 */
public class BBSTaDeActivity2 extends BaseActivity {

	/**
	 * One-based page number shared by every request; page 1 replaces the list contents and later
	 * pages append to them.
	 */
	private int pageNum = 1;
	/**
	 * Backing list of bbsListAdapter. It is changed in place so that notifyDataSetChanged shows
	 * the new rows.
	 */
	private java.util.ArrayList<BBSListItem> bbsItems = new java.util.ArrayList<BBSListItem>();
	/**
	 * Backing list of askListAdapter, filled by showAskList.
	 */
	private java.util.ArrayList<AskSolution> askItems = new java.util.ArrayList<AskSolution>();
	private String userToken;
	private HWUser currentUser;
	/**
	 * Increments pageNum and loads the next page; it is also marked finished when a first-page
	 * request fails.
	 */
	private YPanListView.OnUpLoadDataListener loadMoreListener;
	protected YPanListView.OnDownRefreshListener refreshListener;
	/**
	 * 页面模式：3 包含侃球和帖子，1 只包含帖子，2 问盘
	 */
	private int mode = 1;
	private BBSListAdapter bbsListAdapter;
	private AskSolutionAdapter askListAdapter;
	private YPanListView listView;
	private CircularImage avatar;
	private TextView nameText;
	private ImageView followButton;
	/**
	 * The last profile shown. It stays null until a successful response, which blocks follow
	 * clicks until then.
	 */
	private BBSItemOfHim userInfo;
	/**
	 * "1" while the viewer follows this user and "0" otherwise; set from the profile and after
	 * each follow or unfollow.
	 */
	private String hasAttention;
	private String userId;
	private ImageView expertIcon;
	private String userName;// 用户名
	private TableLayout statsTable;
	private CommonTabLayout tabLayout;
	/**
	 * Tab indexes 0, 1 and 2 map to modes 3, 1 and 2.
	 */
	private String[] tabTitles = { "TA的侃球", "TA的帖子", "TA的问盘" };
	private ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
	private TextView kanQiuCountText;
	private TextView winRateText;
	private TextView earningsRateText;
	private TextView distanceText;

	@Override
	protected void initDataAbstract() {
		// With no intent, nothing is loaded.
		Intent intent = getIntent();
		if (intent != null) {
			userToken = intent.getStringExtra("usertoken");
			// A missing extra gives mode 3, the 侃球 tab.
			mode = intent.getIntExtra("Mode", 3);
			// Mode 3 uses tab 0 and shows the stats table. Other modes equal their tab index; for
			// example, mode 2 selects "TA的问盘" and hides the table.
			if (mode == 3) {
				tabLayout.setCurrentTab(0);
				statsTable.setVisibility(View.VISIBLE);
			} else {
				tabLayout.setCurrentTab(mode);
				statsTable.setVisibility(View.GONE);
			}
			loadBbsData(mode);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.bbs_ata_activity);
		setupTitleBarAlt(true, "Ta的主页", true, true);
		titleBarRightIv.setImageResource(R.drawable.bbs_td_ata);
		markLoadDataPending();
	}

	@Override
	protected void initListeners() {
		listView = findViewById(R.id.yplv_bbs);
		avatar = findViewById(R.id.ci_ata_photo);
		nameText = findViewById(R.id.tv_ata_name);
		followButton = findViewById(R.id.iv_bbs_td_guanzu);
		expertIcon = findViewById(R.id.iv_bbs_td_expert);
		listView.setDivider(getResources().getDrawable(R.color.gray_ececec));
		listView.setDividerHeight(DensityUtil.dip2px(activityContext, 6.0F));
		statsTable = findView(R.id.tableLayoutKQ);
		tabLayout = findView(R.id.ctl_tab);
		kanQiuCountText = findView(R.id.tvYKQ);
		winRateText = findView(R.id.tvYSL);
		earningsRateText = findView(R.id.tvYYLV);
		distanceText = findView(R.id.tvYJJ);
		// Tabs are added in title order, so their index matches the mapping in onTabSelect.
		for (int i = 0; i < tabTitles.length; i++) {
			tabEntities.add(new TabEntity(tabTitles[i]));
		}
		tabLayout.setTabData(tabEntities);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {

				// Every tab switch starts again from the first page.
				pageNum = 1;
				if (position == 0) {// 侃球

					mode = 3;
					statsTable.setVisibility(View.VISIBLE);
					// The old posts are cleared before the request, and the adapter is created
					// only if the list shows a different one.
					bbsItems.clear();
					if (bbsListAdapter != listView.getAdapter()) {
						bbsListAdapter = new BBSListAdapter(
								activityContext, bbsItems);
						listView.setAdapter(bbsListAdapter);
					}

				} else if (position == 1) {// 帖子

					mode = position;
					statsTable.setVisibility(View.GONE);
					bbsItems.clear();
					if (bbsListAdapter != listView.getAdapter()) {
						bbsListAdapter = new BBSListAdapter(
								activityContext, bbsItems);
						listView.setAdapter(bbsListAdapter);
					}

				} else if (position == 2) {// 问盘

					mode = position;
					statsTable.setVisibility(View.GONE);
					// askItems is not cleared here; showAskList clears it when page 1 arrives.
					if (askListAdapter != listView.getAdapter()) {
						askListAdapter = new AskSolutionAdapter(
								activityContext, askItems);
						listView.setAdapter(askListAdapter);
					}

				}
				// mode now holds the new tab's mode, so the response passes the check in
				// handleUserInfo.
				loadBbsData(mode);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

	}

	@Override
	protected void initTitle() {
		titleBarOtherLayout.setOnClickListener(this);
		followButton.setOnClickListener(this);
		refreshListener = new YPanListView.OnDownRefreshListener() {

			@Override
			public void onDownRefresh() {
				// Pull-down refresh reloads page 1 for the current mode.
				pageNum = 1;
				loadBbsData(mode);
			}
		};
		loadMoreListener = new YPanListView.OnUpLoadDataListener() {

			@Override
			public void onUpLoadData() {
				// pageNum is advanced before the request, so the response appends.
				pageNum++;
				loadBbsData(mode);
			}
		};
		listView.setOnDownRefreshListener(refreshListener);
		listView.setOnUpLoadDataListener(loadMoreListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mode) {
				// Modes 1 and 3 list BBSListItem rows, and a click opens the post detail screen
				// with its shuoshuoId.
				case 1:
				case 3:
					BBSListItem item = (BBSListItem) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(activityContext,
							BBSXqActivity.class);
					intent.putExtra("shuoshuoId", item.getShuoshuoID());
					startActivity(intent);
					break;
				case 2:
					AskSolution solution = (AskSolution) parent
							.getItemAtPosition(position);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 网络请求加载数据 Mode 1 list类型 Mode 3 侃球
	 */
	private void loadBbsData(int requestedMode) {
		// One request returns both the profile and the list for requestedMode. Success requires a
		// non-null result with errCode 0; otherwise the server message is shown, or a generic
		// error.
		RequestListener listener = new RequestListener() {

			@Override
			public void handlerSuccess(Object obj) {
				// The response is expected to be a BBSItemOfHim.
				handleUserInfo((BBSItemOfHim) obj);
			}

			protected void handleUserInfo(BBSItemOfHim obj) {
				if (obj == null || obj.getErrCode() != 0) {
					if (obj != null) {
						if (obj.getErrString() != null) {
							ToastUtil.showToast(activityContext, obj.getErrString());
						} else {
							ToastUtil.showToast(activityContext,
									"网络返回数据错误");
						}
					} else {
						ToastUtil.showToast(activityContext,
								"网络返回数据错误");
					}
				} else if (requestedMode == mode) {// a response for a tab left since is dropped
					showUserInfo(obj);
				}
				// The loading animation is hidden on every outcome, including a dropped response.
				hideLoadDataAnim();

			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.showError(activityContext, errorCode);
				// The listeners are reset only when a first-page request fails; a later page
				// leaves them as they are.
				if (pageNum == 1) {
					loadMoreListener.setLoadFinished(true);
					refreshListener.setLoadFinished(true);
				}
				hideLoadDataAnim();
			}
		};
		BBSManagerV2 manager = Requester
				.createProxyRequester(BBSManagerV2.class,
						listener);
		// The first argument comes from the base activity. The second is the profiled user's token
		// from the "usertoken" extra, followed by the page and the requested mode.
		manager.getBBSItemOfHimV3(getUserTokenOrEmpty(), userToken,
				pageNum, requestedMode);

	}

	/**
	 * 根据用户信息填入对应选项
	 * 
	 * @param info
	 */
	protected void showUserInfo(final BBSItemOfHim info) {
		// Kept so the follow button can read the user id later.
		userInfo = info;
		ImageLoader2
				.loadImage(activityContext, info.getImgUrl(),
						R.drawable.default_head, avatar);
		userName = info.getName();
		userId = info.getUserID();
		// An empty name is shown as "——".
		nameText.setText(TextUtils.isEmpty(userName) ? "——" : userName);
		hasAttention = info.getHasAttention();
		// "1" shows the followed icon and "0" the follow icon; any other value leaves the icon
		// unchanged.
		if (hasAttention.equals("1")) {
			followButton.setImageResource(R.drawable.bbs_td_had_guanzu);
		} else if (hasAttention.equals("0")) {
			followButton.setImageResource(R.drawable.bbs_td_guanzu);
		}
		// The expert badge appears only when isExpert is "1". A click opens the expert
		// recommendation page for that expertId.
		if ("1".equals(info.getIsExpert())) {
			expertIcon.setVisibility(View.VISIBLE);
			expertIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExpertRecommendActivityNew.start(activityContext,
							info.getExpertId());
				}
			});
		} else {
			expertIcon.setVisibility(View.GONE);
		}
		// The list is chosen by the mode held when the response arrives, which is the requested one.
		if (mode == 1) {
			showBbsList(info.getBbsList());
		} else if (mode == 2) {
			showAskList(info.getAskList());
		} else if (mode == 3) {
			showBbsList(info.getBbsList());
			// Stats are filled only while the tab bar is visible. The distance label links to a
			// web page that explains the distance.
			if (tabLayout.getVisibility() == View.VISIBLE) {
				kanQiuCountText.setText(info.getKanQiuShu());
				winRateText.setText(info.getWinRate());
				earningsRateText.setText(info.getEarningsRate());
				distanceText.setText(info.getDistanceToExpert());
				distanceText
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WebLauncher.init(activityContext)
										.openWebPage(
												info.getDistanceToExpertDescriptionPageUrl(),
												"与专家距离说明");
							}
						});
			}
		}

	}

	/**
	 * 显示问盘列表
	 * 
	 * @param list
	 */
	private void showAskList(List<AskSolution> list) {
		// The ask adapter is installed if the list has no adapter or shows the posts adapter.
		if (listView.getAdapter() == null
				|| askListAdapter != listView.getAdapter()) {
			askListAdapter = new AskSolutionAdapter(
					activityContext, askItems);
			listView.setAdapter(askListAdapter);
		}
		// Page 1 replaces the old rows and ends the pull-down refresh.
		if (pageNum == 1) {
			askItems.clear();
			listView.setRefreshFinished(true);
		}
		askItems.addAll(list);
		askListAdapter.notifyDataSetChanged();
		// A page with fewer than 20 items is taken as the last one. For example, 13 items stops
		// load-more, while 20 items leaves it on.
		if (list.size() < 20) {
			listView.setNoMoreData(true);
		} else {
			listView.setNoMoreData(false);
		}

	}

	/**
	 * 显示帖子列表
	 * 
	 * @param list
	 */
	private void showBbsList(List<BBSListItem> list) {
		// A new list and adapter are made only when the list has no adapter at all; tab switches
		// swap adapters in onTabSelect.
		if (listView.getAdapter() == null) {
			bbsItems = new ArrayList<BBSListItem>();
			bbsListAdapter = new BBSListAdapter(
					activityContext, bbsItems);
			listView.setAdapter(bbsListAdapter);
		}
		if (pageNum == 1) {
			bbsItems.clear();
			listView.setRefreshFinished(true);
		}
		// Later pages append, so page 2 with 20 items after page 1 with 20 items shows 40 rows.
		bbsItems.addAll(list);
		bbsListAdapter.notifyDataSetChanged();
		if (list.size() < 20) {
			listView.setNoMoreData(true);
		} else {
			listView.setNoMoreData(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_bbs_td_guanzu:
			LogUtil.log("hasAttention", hasAttention);
			if (userInfo == null) {// no profile yet: its follow state and user id are not known
				break;
			}
			// Both actions require login; isLoggedIn stores currentUser for the request. When
			// hasAttention is "1" the user is unfollowed, and otherwise followUser sends the
			// follow request.
			if ("1".equals(hasAttention)) {
				if (isLoggedIn()) {
					unfollowUser();
				}
			} else {
				if (isLoggedIn()) {
					followUser();
				}
			}
			break;
		// The title bar's other button opens BBSEditingActivity2 with the profiled user's name and
		// id as "aTaName" and "aTaToken".
		case R.id.ll_bar_other_btn:
			Intent intent = new Intent(this, BBSEditingActivity2.class);
			intent.putExtra("aTaName", userName);
			intent.putExtra("aTaToken", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the follow request. On success it switches the icon and sets hasAttention to "1", so
	 * the next click unfollows.
	 */
	private void followUser() {
		RequestListener listener = new RequestListener() {

			@Override
			public void handlerSuccess(Object result) {
				handleAttentionResult((TResultSet) result);
			}

			protected void handleAttentionResult(TResultSet result) {
				if (result == null || result.getErrCode() != 0) {
					if (result != null && result.getErrString() != null) {
						ToastUtil.showToast(activityContext, result.getErrString());
					} else {
						ToastUtil.showToast(activityContext,
								"网络返回数据错误");
					}
				} else {
					ToastUtil.showToast(activityContext, "关注成功！");
					followButton.setImageResource(R.drawable.bbs_td_had_guanzu);
					hasAttention = "1";
				}

			}

			@Override
			public void handlerError(int errorCode) {
				// Network errors are shown as the bare error code.
				ToastUtil.showToast(activityContext, errorCode + "");

			}
		};
		BBSManager manager = Requester.createProxyRequester(
				BBSManager.class, listener);
		// This uses currentUser set by isLoggedIn just before, and the profile loaded earlier.
		manager.attentionUser(currentUser.getUserToken(), userInfo.getUserID());

	}

	/**
	 * 检查是否已登录
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// checkLogin returns null when no one is logged in; the result is kept in currentUser for
		// the follow requests.
		currentUser = SportsApplication.getInstance().checkLogin(
				activityContext);
		return currentUser != null;
	}

	/**
	 * Mirrors followUser. On success it restores the follow icon and sets hasAttention to "0".
	 */
	private void unfollowUser() {

		RequestListener listener = new RequestListener() {

			@Override
			public void handlerSuccess(Object result) {
				handleUnfollowResult((TResultSet) result);
			}

			protected void handleUnfollowResult(TResultSet result) {
				if (result == null || result.getErrCode() != 0) {
					if (result != null && result.getErrString() != null) {
						ToastUtil.showToast(activityContext, result.getErrString());
					} else {
						ToastUtil.showToast(activityContext,
								"网络返回数据错误");
					}
				} else {
					ToastUtil.showToast(activityContext, "取消关注成功！");
					followButton.setImageResource(R.drawable.bbs_td_guanzu);
					hasAttention = "0";
				}

			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.showToast(activityContext, errorCode + "");

			}
		};
		BBSManager manager = Requester.createProxyRequester(
				BBSManager.class, listener);
		// Like followUser, this uses currentUser from isLoggedIn and the id of the loaded profile.
		manager.cancelAttentionUser(currentUser.getUserToken(),
				userInfo.getUserID());

	}

}
