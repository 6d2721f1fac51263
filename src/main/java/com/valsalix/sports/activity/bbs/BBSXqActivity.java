/*
 * Shows one forum post with its paged comment list, and lets the user comment on it, reply to or
 * report a comment, or delete their own post. On start it reads the post id from the launching
 * intent. loadDetails fetches a page, and showDetails fills the header views, picks the normal or
 * official header, and merges the comments into the shared list. The inner CommentInputBar reads
 * the shared replyState flags to decide which request the send button fires. Each successful send
 * reloads from page 1, and returning to the screen after onPause does too.
 */
package com.valsalix.sports.activity.bbs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;
import com.valsalix.sports.adapter.CommentAdapter;
import com.valsalix.sports.adapter.ImageGridAdapter2;
import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.network.bean.BBSDetails;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.network.bean.BBSSpecialJump;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.JkIndexBanner;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ClickThrottle;
import com.valsalix.sports.util.DialogUtil;
import com.valsalix.sports.util.DialogUtil.OnConfirmListener;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.ImageShowLauncher;
import com.valsalix.sports.util.SpannableUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.FaceRelativeLayout;
import com.valsalix.sports.view.ResizeLayout;
import com.valsalix.sports.view.ResizeLayout.OnResizeListener;
import com.valsalix.sports.view.pullableview.PullToRefreshLayout;
import com.valsalix.sports.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.valsalix.sports.view.pullableview.PullableListView;
import com.jk.football.ui.LiveScoreDetailActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 */
public class BBSXqActivity extends BaseActivity implements OnTouchListener {

	private CommentInputBar inputBar;
	private FaceRelativeLayout facePanel;
	/**
	 * Two flags, enabled and visible, shared with the list, adapter and input bar: enabled alone
	 * means reply, visible alone means report, neither or both means a plain comment.
	 */
	ViewState replyState;

	public InputMethodManager inputMethodManager;

	private PullableListView commentList;
	private LinearLayout floatingBar;

	private PullToRefreshLayout refreshLayout;
	private TextView numbersText, countText;
	private TextView nameText;
	private TextView timeText, sourceText;
	private CircularImage avatar;
	public CircularImage hongbaoAvatar;
	public LinearLayout hongbaoLayout;
	public GridView imageGrid;
	public RelativeLayout itemAllLayout;
	private RelativeLayout contentLayout;
	private WebView officialWebView, detailWebView;
	private View header, officialHeader;

	private ResizeLayout resizeLayout;

	private CommentAdapter commentAdapter;
	private ArrayList<BBSComment> comments;
	/**
	 * Post id read from the intent extra "shuoshuoId"; it stays 0 when the extra is absent.
	 */
	private int bbsId;
	/**
	 * Current comment page, starting at 1; showDetails clears the list only while this is 1.
	 */
	private int pageNum = 1;
	/**
	 * Set in onPause so that onResume knows to reload.
	 */
	private boolean paused = false;

	/**
	 * The comment chosen through CommentSelector; publishReply copies its nick and des2 into the
	 * local reply.
	 */
	private BBSComment replyTarget;
	private String curFloor;
	private ImageView rankIcon, hongbaoIcon, adView;
	private ArrayList<BBSImage> images;
	private ImageView emptyView;
	/**
	 * Filled by isLoggedIn or showDetails; the publish, report and delete requests read its token.
	 */
	private HWUser currentUser;
	private BBSDetails bbsDetails = null;
	private ProgressDialog loadingDialog;
	/**
	 * Set in showDetails and read later by the avatar click handler; an empty value is treated as
	 * not logged in.
	 */
	private String userToken = "";

	/**
	 * Hides the right title icon at first; showDetails later decides whether it shows delete,
	 * share or nothing.
	 */
	@Override
	protected void initViews() {
		// 初始化HeaderBar
		setContentView(R.layout.activity_recommend_match_xq);
		setupTitleBarAlt(true, "话题详情", true, true);
		titleBarRightIv.setImageResource(R.drawable.title_bbs_xq_del_icon);
		titleBarRightIv.setVisibility(View.GONE);
		markLoadDataPending();// 标记正在加载数据
		loadingDialog = new ProgressDialog(this);// 获取数据加载动画
		loadingDialog.setMessage("正在加载中...");
	}

	/**
	 * Adds three header views to the list in order; showDetails removes either the normal or the
	 * official header once the post type is known.
	 */
	@Override
	protected void initListeners() {

		resizeLayout = findViewById(R.id.layout_resize);
		commentList = findViewById(R.id.yplv_bbs_pl);
		floatingBar = findViewById(R.id.invis);

		header = View.inflate(this, R.layout.bbs_recommend_xq_header, null);//帖子内容部分
		officialHeader = View.inflate(this, R.layout.bbs_recommend_xq_header_official, null);//官方公告内容部分
		// The official header's WebView is found inside that header, while detailWebView is looked
		// up through the activity's own hierarchy.
		officialWebView = officialHeader.findViewById(R.id.webview);// 专门获取另一个header中的webview
		commentList.addHeaderView(header);
		commentList.addHeaderView(officialHeader);
		View headLayout = View.inflate(this, R.layout.recommend_action, null);
		commentList.addHeaderView(headLayout);
		refreshLayout = findView(R.id.ptrl_setting);
		numbersText = findViewById(R.id.tv_numbers);
		countText = findViewById(R.id.tv_bbs_count);
		contentLayout = findViewById(R.id.llView);
		avatar = findViewById(R.id.civ_bbs_item_icon);
		nameText = findViewById(R.id.tv_bbs_item_name);
		timeText = findViewById(R.id.tv_bbs_item_time);
		sourceText = findViewById(R.id.tv_bbs_item_comefrom);
		rankIcon = findViewById(R.id.iv_bbs_item_rank);
		itemAllLayout = findViewById(R.id.rl_bbs_item_all);
		imageGrid = findViewById(R.id.gv_bbs_item_images);
		hongbaoLayout = findViewById(R.id.ll_bbs_item_hongbao);
		hongbaoAvatar = findViewById(R.id.civ_bbs_item_hongbao_icon);
		detailWebView = findViewById(R.id.webview);

		LinearLayout bottomLayout = findViewById(R.id.bottom_view);
		bottomLayout.setOnTouchListener(this);
		inputBar = new CommentInputBar(bottomLayout);
		facePanel = findViewById(R.id.ll_facechoose_panel);
		facePanel.setEditText(inputBar.contentEdit);
		hongbaoIcon = findViewById(R.id.ivHongbao);
		emptyView = findViewById(R.id.iv_empty);
		adView = findViewById(R.id.iv_ad);

	}

	/**
	 * 隐藏评论列表的弹出框
	 */
	private void hideCommentPopup() {
		// The popup is hidden only when the adapter exists and reports a popup rect.
		if (commentAdapter != null && commentAdapter.getPopupRect() != null) {
			commentAdapter.hidePopup();
		}
	}

	@Override
	protected void initTitle() {
		titleBarRightIv.setOnClickListener(this);
		detailWebView.setOnTouchListener(this);
		// Only onScroll does work; scroll state changes are ignored.
		commentList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The pull flags are set to (true, false) only when item 0 is first and its top is
				// exactly 0, and to (false, true) otherwise.
				View firstVisibleItemView = commentList.getChildAt(0);
				if (firstVisibleItem == 0 && firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
					refreshLayout.setPullEnabled(true, false);
				} else {
					refreshLayout.setPullEnabled(false, true);
				}
				// Index 0 is the first header, so the floating bar appears as soon as that header
				// has scrolled off.
				if (firstVisibleItem >= 1) {// 第一项滚出屏幕时
					floatingBar.setVisibility(View.VISIBLE);
				} else {// 第一项仍可见时
					floatingBar.setVisibility(View.GONE);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullLayout) {
				floatingBar.setVisibility(View.GONE);

				// A pull-down always restarts from page 1, which clears the list in showDetails.
				pageNum = 1;
				loadDetails(pageNum, true);
			};

			@Override
			public void onLoadMore(PullToRefreshLayout pullLayout) {
				// The page is advanced before the request, so each load-more asks for the next
				// page.
				pageNum++;
				loadDetails(pageNum, false);
			}

		});
		refreshLayout.setOnTouchListener(this);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Created here and handed to the adapter and list in showDetails, which must therefore run
		// after this method.
		replyState = new ViewState();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_bar_other_btn:
			break;
		// Right icon: nothing happens until details have loaded, and for type "4" posts, where the
		// icon shows share, no delete dialog opens.
		case R.id.title_bar_right_iv:
			if (bbsDetails == null) {
				return;
			}
			if (!"4".equals(bbsDetails.getType())) {
				DialogUtil.showDoubleButtonDialog(activityContext, "提示", "帖子删除后将无法恢复,是否确认删除。", false, "", "确认删除", "再想想", new OnConfirmListener() {
					@Override
					public void onConfirm() {
						deletePost(bbsId);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataAbstract() {
		// Starts the first load with the page field at 1.
		bbsId = getIntent().getIntExtra("shuoshuoId", 0);
		loadDetails(pageNum, true);
	}

	/**
	 * The pageNum parameter is only sent to the server; showDetails reads the field of the same
	 * name.
	 */
	private void loadDetails(final int pageNum, final boolean refresh) {
		Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object resultObj) {
				handleDetails((BBSDetails) resultObj);
			}

			// Shows the data first, then ends the pull-down or load-more animation. On a refresh
			// the list jumps back to position 0.
			public void handleDetails(BBSDetails bbsDetails) {
				showDetails(bbsDetails, refresh);
				if (refresh && refreshLayout != null) {
					refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					commentList.setSelection(0);
				} else {
					refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
				}
				hideLoadDataAnim();
			}

			// Errors end the same animation with FAIL and leave the shown data as it was.
			@Override
			public void handlerError(int errorCode) {
				if (refresh && refreshLayout != null) {
					refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				} else {
					refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
				}
				hideLoadDataAnim();
			}
		})

		.getBBSDetailsV2(getUserTokenOrEmpty(), bbsId, pageNum);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after a real pause, not on the first resume following creation.
		if (paused) {
			reloadFromStart();
		}
	}

	/**
	 * 
	 * 加载图片，载入html格式的文字及图文混排
	 */
	private void showDetails(final BBSDetails details, final boolean refresh) {
		// Kept in the field so that the delete click and the avatar handler can read the loaded
		// post.
		bbsDetails = details;
		String userImgUrl = bbsDetails.getImgUrl();
		ImageLoader2.displayImage(activityContext, userImgUrl, R.drawable.user_photo_default, avatar);
		String name = bbsDetails.getName();
		// Two fixed nicknames get the red_ee7526 color; every other name gets red_596c8f.
		if ("赢盘小妹".equals(name) || "赢盘小哥".equals(name)) {
			nameText.setTextColor(activityContext.getResources().getColor(R.color.red_ee7526));
		} else {
			nameText.setTextColor(activityContext.getResources().getColor(R.color.red_596c8f));
		}
		nameText.setText(TextUtils.isEmpty(name) ? "——" : name);// 设置发帖人昵称
		// The source string is split on the full-width colon: "A：B" gives the gray spans "A " and
		// " B"; with no colon the second span is a single space.
		String source = bbsDetails.getSource();
		if (source.equals("")) {
			sourceText.setText("");
		} else {
			sourceText.setVisibility(View.VISIBLE);
			String[] sources = source.split("：");
			LinkedHashMap<String, Integer> spans = new LinkedHashMap<String, Integer>();
			spans.put(sources[0] + " ", getResources().getColor(R.color.color_a9a9a9));
			spans.put(" " + (sources.length > 1 ? sources[1] : ""), getResources().getColor(R.color.color_a9a9a9));
			SpannableString sourceSpannable = SpannableUtil.createSpannable(spans);
			sourceText.setText(sourceSpannable);
		}

		// The icon is shown only when the flag equals "1", and its click is throttled before
		// checkLogin runs.
		if (details.getHasRedPacket().equals("1")) {// 是否有红包字段为1时，ui上显示有红包icon
			hongbaoIcon.setVisibility(View.VISIBLE);
			hongbaoIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ClickThrottle.isFastClick()) {//快速点击控制
						checkLogin(activityContext, true);
					}
				}
			});
		} else {
			hongbaoIcon.setVisibility(View.GONE);
		}

		String timeStr = bbsDetails.getTime();
		timeText.setText(TextUtils.isEmpty(timeStr) ? "——" : timeStr);// 发帖时间
		// Read once per load, so the avatar handler uses the login state from the last load.
		userToken=getUserTokenOrEmpty();//拿到userToken
		avatar.setOnClickListener(new OnClickListener() {// 点击用户头像，跳转至发帖人空间

					@Override
					public void onClick(View v) {
						// A logged-out user always goes to the other-user page. A logged-in user
						// whose id matches the poster's goes to their own post list.
						if (userToken.equals("")) {
							Intent intent = new Intent(activityContext, BBSTaDeActivity2.class);
							intent.putExtra("usertoken", details.getUserID());
							startActivity(intent);
						} else {
							if (SportsApplication.getInstance().getHWUser().getUserID().equals(bbsDetails.getUserID())) {
								Intent intent = new Intent(activityContext, UserCenterMyBBSActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(activityContext, BBSTaDeActivity2.class);
								intent.putExtra("usertoken", details.getUserID());
								startActivity(intent);
							}
						}

					}
				});

		// The delete icon shows only for a logged-in author; the type "4" branch below can still
		// turn it on as share.
		if (userToken.equals("")) {// 若未登录，则不显示删除按钮
			titleBarRightIv.setVisibility(View.GONE);
		} else {
			currentUser = SportsApplication.getInstance().getHWUser();
			// 若是自己，则显示删除按钮
			if (currentUser.getUserID().equals(bbsDetails.getUserID())) {
				titleBarRightIv.setVisibility(View.VISIBLE);
			} else {// 若不是自己，则不显示删除按钮
				titleBarRightIv.setVisibility(View.GONE);
			}

		}

		// Only "100" and "101" show the rank icon, each with its own drawable; "0" and any other
		// value hide it.
		String rankStr = bbsDetails.getRank();
		if ("0".equals(rankStr)) {
			this.rankIcon.setVisibility(View.GONE);
		} else if ("100".equals(rankStr)) {
			this.rankIcon.setVisibility(View.VISIBLE);
			this.rankIcon.setImageResource(R.drawable.bbs_guan);
		} else if ("101".equals(rankStr)) {
			this.rankIcon.setVisibility(View.VISIBLE);
			this.rankIcon.setImageResource(R.drawable.bbs_zhuanjia);
		} else {
			this.rankIcon.setVisibility(View.GONE);
		}

		List<BBSSpecialJump> jumps = bbsDetails.getiBBSSpecialJump();
		BBSSpecialJump jump;
		if (jumps != null) {
			Map<String, BBSSpecialJump> result = new TreeMap<String, BBSSpecialJump>();
			for (int i = 0; i < jumps.size(); i++) {
				jump = jumps.get(i);
				if (jump == null)
					continue;
				if (jump.getLetter() == null)
					continue;
				result.put(jump.getLetter(), jump);
			}
		}
		// 若是富文本html，按下面方式显示
		String typeStr = bbsDetails.getType();
		// Type "4" loads the HTML into the official header. Other types load it into the normal
		// header, and only when it is not empty.
		String content = bbsDetails.getDetailHtml();

		if ("4".equals(typeStr)) {// type字段直接可区分帖子类型，当type等于4时为官方帖
			titleBarRightIv.setVisibility(View.VISIBLE);
			titleBarRightIv.setClickable(true);
			titleBarRightIv.setImageResource(R.drawable.share);// 若是官方贴，右上角显示“分享”
			commentList.removeHeaderView(header);// 为官方帖时，去掉不需要的普通帖头部header view
			loadHtmlIntoWebView(content, officialWebView, activityContext);
		} else {
			// Removes the official header so that only the normal header stays above the comments.
			commentList.removeHeaderView(officialHeader);// 不是官方帖时，去掉不需要的官方帖头部header view
			if (!content.equals("")) {
				loadHtmlIntoWebView(content, detailWebView, activityContext);
			}
		}

		// 若是图片grid，按下面方式显示
		if ("1".equals(typeStr)) {
			// Type "1" hides the extra block, "2" shows the image grid, and "3" shows the red
			// packet block with the poster's avatar. Other types hide it.
			itemAllLayout.setVisibility(View.GONE);
		} else if ("2".equals(typeStr)) {
			itemAllLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.VISIBLE);
			hongbaoLayout.setVisibility(View.GONE);
			images = (ArrayList<BBSImage>) bbsDetails.getiBBSImage();// 显示grid图片
			ImageGridAdapter2 adapter = new ImageGridAdapter2(activityContext, images);
			imageGrid.setAdapter(adapter);
			// 点击grid图片跳入图片查看界面
			imageGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BBSImage bbsimage = images.get(position);
					ImageShowLauncher.launchImageShow(activityContext, position, images);
				}
			});
		} else if ("3".equals(typeStr)) {// 若是是红包类型
			itemAllLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
			hongbaoLayout.setVisibility(View.VISIBLE);
			ImageLoader2.displayImage(activityContext, userImgUrl, R.drawable.ic_launcher, hongbaoAvatar);// 加载红包用户头像
		} else {
			itemAllLayout.setVisibility(View.GONE);
		}

		// 阅读数
		String pl = details.getReadPeople();
		// An empty read count shows as "0条"; the same text goes into both count views.
		pl = pl.equals("") ? "0" : pl;
		pl += "条";
		numbersText.setText(pl);
		countText.setText(pl);

		// 显示评论列表
		if (comments == null) {
			// The list is created once and then reused across loads.
			comments = new ArrayList<BBSComment>();
		}
		if (pageNum == 1) {
			comments.clear();
		}
		// Page 1 replaces the list and later pages append: page 1 with 10 items, then page 2 with
		// 10, gives 20.
		comments.addAll((ArrayList<BBSComment>) details.getiBBSComment());
		// The adapter is built on the first load and only fed the list and notified after that.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(activityContext, comments);
			commentList.setAdapter(commentAdapter);
		} else {
			commentAdapter.setComments(comments);
			commentAdapter.notifyDataSetChanged();
		}
		// Listeners are set again on every load, so the adapter always gets this activity's
		// replyState.
		commentAdapter.setListeners(new CommentSelector(), replyState);
		commentList.setInputComponents(inputMethodManager, replyState, facePanel);

		// The empty image depends on the whole merged list, not on the page just loaded.
		if (comments.size() == 0) {// 判断评论列表是否为空，若为空则显示空视图
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		showBanner(details);
	}

	/** 显示上部广告条 **/
	private void showBanner(BBSDetails details) {
		final JkIndexBanner banner = details.getBannerTop();
		// The banner image shows only when showFlag is 1.
		if (banner.getShowFlag() == 1) {
			adView.setVisibility(View.VISIBLE);
			ImageLoader2.displayImage(activityContext, banner.getBannerImg(), adView,
					R.drawable.bbs_default_img);
		} else {
			adView.setVisibility(View.GONE);
		}
		// The click listener is attached even when the banner is hidden; it routes using the
		// banner's mode, URL and title.
		adView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlRouter.route(activityContext, banner.getMode(), banner.getBannerUrl(), //
						banner.getBannerTitle());
			}
		});
	}

	/**
	 * Callback from the comment list: onCommentSelected picks the reply target, and
	 * onReplyStateChanged copies reply or report mode into replyState.
	 */
	public interface CommentSelectListener {
		void onReplyStateChanged(ViewState state);

		void onCommentSelected(BBSComment comment);
	}

	class CommentSelector implements CommentSelectListener {
		@Override
		public void onCommentSelected(BBSComment comment) {
			// Remembers the comment and its floor for publishReply and reportComment, puts the
			// nick in the hint, and toggles the soft keyboard.
			replyTarget = comment;
			curFloor = comment.getCurFloor();

			inputBar.contentEdit.setHint("评论“" + replyTarget.getNick() + "”……");
			inputBar.contentEdit.requestFocus();
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		/**
		 * Copies the values into the shared replyState, so anything holding the same object sees
		 * the change.
		 */
		@Override
		public void onReplyStateChanged(ViewState state) {
			replyState.enabled = state.enabled;
			replyState.visible = state.visible;
		}
	}

	/**
	 * Bottom input bar: face panel toggle, send button and text field. Together with the resize
	 * listener it leaves reply or report mode when the input is dismissed.
	 */
	class CommentInputBar implements TextWatcher, OnClickListener {
		public LinearLayout bottomBar;
		public ImageView faceButton, commentButton;
		public EditText contentEdit;

		/**
		 * Updated after every edit to the current text length.
		 */
		private int textLength;

		/**
		 * Height from the first resize callback; -1 means none has arrived yet.
		 */
		int baseHeight = -1;
		/**
		 * Set when the text field is touched in reply or report mode, so the next resize back to
		 * baseHeight keeps that mode.
		 */
		boolean suppressNextResize = false;

		public CommentInputBar(LinearLayout bottomLayout) {
			bottomBar = bottomLayout;
			faceButton = bottomBar.findViewById(R.id.bt_face);
			commentButton = bottomBar.findViewById(R.id.bt_comment);

			// 评论按钮的高度设为其宽度的一半
			commentButton.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Button height becomes half its measured width, for example 120 px wide gives
					// 60 px high.
					int height = commentButton.getMeasuredWidth() / 2;
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) commentButton.getLayoutParams();
					linearParams.height = height;
					commentButton.setLayoutParams(linearParams);
					// The listener removes itself, so the resize runs only on the first pre-draw.
					commentButton.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});

			contentEdit = bottomBar.findViewById(R.id.et_content);

			faceButton.setOnClickListener(this);

			// When the layout comes back to baseHeight and the face panel is hidden, any reply or
			// report mode ends and the field is cleared, unless suppressNextResize skips this
			// once.
			resizeLayout.setOnResizeListener(new OnResizeListener() {
				@Override
				public void onResize(int w, int h, int oldw, int oldh) {
					// The first reported height becomes the reference that later heights are
					// compared with.
					if (baseHeight == -1) {
						baseHeight = h;
					}
					if (replyState.enabled && baseHeight == h) {
						if (!facePanel.isShowing()) {
							if (suppressNextResize) {
								suppressNextResize = false;
								return;
							}
							contentEdit.setHint(R.string.imm_hint_show);
							contentEdit.setText("");
							replyState.enabled = false;
						}
					}
					// Same check for report mode. A return in the branch above ends the callback,
					// so one skipped resize covers both checks.
					if (replyState.visible && baseHeight == h) {
						if (!facePanel.isShowing()) {
							if (suppressNextResize) {
								suppressNextResize = false;
								return;
							}
							contentEdit.setHint(R.string.imm_hint_show);
							contentEdit.setText("");
							replyState.visible = false;
						}
					}
				}
			});
			commentButton.setOnClickListener(this);
			contentEdit.addTextChangedListener(this);
			// Touching the field hides the list popup and face panel. In reply or report mode it
			// also arms the skip flag and shows the keyboard.
			contentEdit.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideCommentPopup();
					// Armed before the face panel hides, so the resize that hiding may cause does
					// not cancel the mode.
					if (replyState.enabled || replyState.visible) {
						suppressNextResize = true;
					}
					if (facePanel.isShowing()) {
						facePanel.hide();
					}
					// Returns false so the EditText still handles the touch for focus and cursor
					// placement.
					if (replyState.enabled || replyState.visible) {
						inputMethodManager.showSoftInputFromInputMethod(v.getWindowToken(), 0);
					}
					return false;
				}
			});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * The stored length is refreshed here on every change.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			textLength = s.length();
		}

		/**
		 * The face button toggles the panel. The comment button hides the keyboard and sends only
		 * after a login check.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_face:
				// Hiding the panel while in reply or report mode resets the bar to a plain
				// comment.
				if (facePanel.isShowing()) {
					facePanel.hide();
					if (replyState.enabled || replyState.visible) {
						resetInput();
					}
				} else {
					facePanel.show();
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
				}
				break;
			case R.id.bt_comment:
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
				// isLoggedIn fills currentUser, whose token the send methods need.
				if (isLoggedIn()) {
					sendComment();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Empty text or more than 150 characters stops with a warning; for example 151 characters
		 * is refused.
		 */
		private void sendComment() {

			String contentStr = contentEdit.getText().toString();
			if (TextUtils.isEmpty(contentStr)) {
				ToastUtil.showWarning(activityContext, "评论内容不能为空！");
				return;
			}

			if (contentStr.length() > 150) {
				ToastUtil.showWarning(activityContext, "最多150个字符");
				return;
			}

			// The flags choose the request. Each branch resets the bar first, so its mode cannot
			// carry over to the next send.
			if (replyState.enabled && !replyState.visible) {
				resetInput();
				publishReply(bbsId, contentStr, curFloor, replyTarget);
			} else if (replyState.visible && !replyState.enabled) {
				resetInput();
				reportComment(bbsId, contentStr, curFloor);
			} else {
				resetInput();
				publishComment(bbsId, contentStr);
			}
		}

		/**
		 * Clears both flags and the text and restores the default hint.
		 */
		private void resetInput() {
			replyState.enabled = false;
			replyState.visible = false;
			contentEdit.setHint(R.string.imm_hint_show);
			contentEdit.clearFocus();
			contentEdit.setText("");
		}
	}

	/**
	 * Returns true only when checkLogin gives a user, and stores that user in currentUser.
	 */
	public boolean isLoggedIn() {
		currentUser = SportsApplication.getInstance().checkLogin(activityContext);
		if (currentUser != null) {
			return true;
		}
		return false;
	}

	/**
	 * 触摸时隐藏评论列表的弹出框
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touched view still gets the event after the popup closes.
		hideCommentPopup();
		return false;
	}

	/**
	 * 评论
	 */
	private void publishComment(int bbsId, String contentStr) {
		// Built locally so that it can be shown at the top once the server accepts the comment.
		final BBSComment newComment = new BBSComment();
		JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object resultObj) {
				handleResult((TResultSet) resultObj);
			}

			public void handleResult(TResultSet res) {

				// An error code of 0 means success; otherwise the server message is shown, or a
				// fixed message when there is none.
				if (res != null && res.getErrCode() == 0) {// 评论成功
					ToastUtil.show(activityContext, "发送成功！");
					addNewComment(newComment);
					// The local insert shows at once; the page 1 reload then replaces the list
					// with server data.
					reloadFromStart();
				} else {
					if (res != null && res.getErrString() != null) {
						ToastUtil.show(activityContext, res.getErrString());
					} else {
						ToastUtil.show(activityContext, "网络返回数据错误");
					}
				}
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.show(activityContext, errorCode + "");
			}
		});
		// Type "1" marks a comment, as opposed to "2" for a reply.
		newComment.setDes(contentStr);
		newComment.setType("1");// 1评论2回复
		// Sent with the token from currentUser, which the comment button's login check sets.
		requester.publishSchemeComment(currentUser.getUserToken(), bbsId, contentStr);
	}

	/**
	 * Clears paused and fetches page 1 as a refresh, so the list is replaced.
	 */
	private void reloadFromStart() {
		paused = false;
		pageNum = 1;
		loadDetails(pageNum, true);
	}

	/**
	 * 回复
	 */
	private void publishReply(int bbsId, String contentStr, String curFloor, BBSComment replyTarget) {

		// Local reply shown at the top on success, before the reload replaces it.
		final BBSComment newComment = new BBSComment();
		BBSManager requester = Requester.createProxyRequester(BBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object resultObj) {
				handleResult((TResultSet) resultObj);
			}

			public void handleResult(TResultSet res) {
				if (res != null && res.getErrCode() == 0) {// 回复成功

					ToastUtil.show(activityContext, "发送成功！");
					addNewComment(newComment);
					reloadFromStart();
				} else {
					if (res != null && res.getErrString() != null) {
						ToastUtil.show(activityContext, res.getErrString());
					} else {
						ToastUtil.show(activityContext, "网络返回数据错误");
					}
				}
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.show(activityContext, errorCode + "");
			}
		});

		newComment.setDes(contentStr);
		newComment.setType("2");// 1评论2回复
		// Copies des2 and nick from the target comment so that the reply can show what it answers.
		newComment.setDes2(replyTarget.getDes2());
		newComment.setNick2(replyTarget.getNick());
		requester.publishFloorComment(currentUser.getUserToken(), bbsId, contentStr, curFloor);

	}

	/**
	 * 举报
	 */
	private void reportComment(int bbsId, String contentStr, String curFloor) {

		// Reports add nothing to the list; success only shows a toast and reloads.
		BBSManager requester = Requester.createProxyRequester(BBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object resultObj) {
				handleResult((TResultSet) resultObj);
			}

			public void handleResult(TResultSet res) {
				if (res != null && res.getErrCode() == 0) {// 举报成功

					ToastUtil.show(activityContext, "举报成功！");
					reloadFromStart();
				} else {
					if (res != null && res.getErrString() != null) {
						ToastUtil.show(activityContext, res.getErrString());
					} else {
						ToastUtil.show(activityContext, "网络返回数据错误");
					}
				}
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.show(activityContext, errorCode + "");
			}
		});

		// Sends the typed text together with the floor of the selected comment.
		requester.impeachFloorComment(currentUser.getUserToken(), bbsId, contentStr, curFloor);
	}

	/**
	 * 删除帖子
	 */
	private void deletePost(int bbsId) {
		// On success the activity closes; failures only show a toast.
		BBSManager requester = Requester.createProxyRequester(BBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object resultObj) {
				handleResult((TResultSet) resultObj);
			}

			public void handleResult(TResultSet res) {
				if (res != null && res.getErrCode() == 0) {// 删帖成功
					ToastUtil.show(activityContext, "删贴成功！");
					// Closes this screen once the post is gone.
					finish();// 删帖成功之后返回
				} else {
					if (res != null && res.getErrString() != null) {
						ToastUtil.show(activityContext, res.getErrString());
					} else {
						ToastUtil.show(activityContext, "网络返回数据错误");
					}
				}
			}

			@Override
			public void handlerError(int errorCode) {
				ToastUtil.show(activityContext, errorCode + "");
			}
		});
		// 发起请求删帖
		requester.deleteBBS(currentUser.getUserToken(), bbsId, currentUser.getCookie());
	}

	/**
	 * 将新评论放到评论列表最前面
	 */
	protected void addNewComment(BBSComment newComment) {
		// Copies the list with the new comment first, fills in the current user's details, and
		// refreshes the adapter.
		if (comments == null) {// 若服务器返回的comment数组数据不存在，
			comments = new ArrayList<BBSComment>();
		}
		newComment.setNick(currentUser.getNickName());
		newComment.setCommentUserID(currentUser.getUserID());
		newComment.setCommentUserImg(currentUser.getImgUrl());
		// Index of the next old item to copy after the new one.
		int ptiptr = 0;// 插入地址
		ArrayList<BBSComment> ptiTemp = new ArrayList<BBSComment>();// 需插入的数组
		ptiTemp.add(newComment);
		// Copies every old item in order: old [a, b] becomes [new, a, b]. An empty list leaves
		// just [new].
		while (comments.size() > 0) {// 若当前数组有元素，从第一个元素起接在新元素之后
			if (ptiptr < comments.size()) {
				ptiTemp.add(comments.get(ptiptr));
				ptiptr++;
			} else {
				break;
			}
		}
		// The copy replaces the old list, so the adapter gets a new object.
		comments = null;
		comments = ptiTemp;
		commentAdapter.setComments(comments);
		commentAdapter.notifyDataSetChanged();
		// Selects the last position, which for three items is index 2.
		commentList.setSelection(comments.size() - 1);
	}

	/**
	 * 用webview加载html内容
	 */
	public void loadHtmlIntoWebView(String html, final WebView webView, Context context) {
		// JavaScript is on so the page can call the bridge registered below.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		// Page scripts reach JsBridge under the name HWAndroid.
		webView.addJavascriptInterface(new JsBridge(context), "HWAndroid");
		// The HTML is loaded from a string with an empty base URL.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		webView.setWebChromeClient(new CustomChromeClient());
		// The WebView is hidden when a page starts and shown when it finishes.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webView.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}
		});
	}

	/**
	 * Methods that page scripts call with a JSON string. Bad JSON or a missing key only prints the
	 * exception, and nothing opens.
	 */
	public class JsBridge {
		/**
		 * Used as the context for the activities each bridge method starts.
		 */
		Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		// 跳转比分详情
		@JavascriptInterface
		public void ypsj2matchdataV2(String jsonStr) {
			// Reads matchFlag and passes the same value as both arguments to
			// LiveScoreDetailActivity.start.
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取得传递过来的matchFlag参数,并进行赋值
				String matchNo = json.getString("matchFlag");
				LiveScoreDetailActivity.start(context, matchNo, matchNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// 跳转他人空间，参数为用户userToken
		@JavascriptInterface
		public void ypsj2hisbbs(String jsonStr) {
			// Reads userToken and opens BBSTaDeActivity2 with it under the extra "usertoken", as
			// the avatar click does.
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取得传递过来的userToken参数
				String userToken = json.getString("userToken");

				Intent intent = new Intent(context, BBSTaDeActivity2.class);
				intent.putExtra("usertoken", userToken);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Adds nothing to WebChromeClient, so the WebView gets default behavior.
	 */
	public class CustomChromeClient extends WebChromeClient {
	}
}
