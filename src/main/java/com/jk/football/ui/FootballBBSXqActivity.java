/*
 * Shows one forum topic, keyed by the "shuoshuoId" intent extra, with its author header, body HTML
 * and a paged comment list, and lets the user follow the topic, comment, reply to a floor or
 * report a floor. initDataAbstract, pull-to-refresh, load-more and onResume all call loadDetails,
 * whose callback hands the result to showDetails to rebuild the header and merge comments. The
 * shared ViewState object decides which request the bottom input bar sends, and keyboard resizes
 * reset it. Every send that succeeds calls refresh(), which reloads page 1.
 */
package com.jk.football.ui;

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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.ViewState;
import com.valsalix.sports.activity.mine.UserCenterMyBBSActivity;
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
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.util.SpannableUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.ClickThrottle;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.ImageShowLauncher;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.FaceRelativeLayout;
import com.valsalix.sports.view.ResizeLayout;
import com.valsalix.sports.view.pullableview.PullToRefreshLayout;
import com.valsalix.sports.view.pullableview.PullableListView;

import com.jk.football.R;
import com.jk.football.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the touch listener for the bottom bar, the detail WebView and the refresh
 * layout, so a touch on any of them dismisses the comment adapter's popup first.
 */
public class FootballBBSXqActivity extends BaseActivity implements View.OnTouchListener {

    private PullableListView listView;
    private CommentAdapter commentAdapter;

    private LinearLayout topBar;
    private View headerView, officialHeaderView;
    private TextView countText, bbsCountText;
    private ImageView adImage,emptyView;
    private CircularImage avatarImage;

    // 请求数据
    private int page = 1;
    /**
     * Floor and comment picked through ReplyHandler; sendComment passes them to publishReply or
     * reportComment, and resetInput does not clear them.
     */
    private String replyFloor;
    private boolean paused = false;
    private ArrayList<BBSComment> comments;
    private BBSDetails details = null;

    private WebView detailWeb, headerWebView;

    // 加载动画
    private PullToRefreshLayout refreshLayout; // 加载动画布局
    private ProgressDialog progressDialog;
    private TextView nameText, timeText, sourceText;
    private ImageView rankIcon, redPacketIcon;
    public RelativeLayout itemLayout;
    public GridView imageGrid;
    public LinearLayout hongbaoLayout;
    public CircularImage hongbaoIcon;
    private ArrayList<BBSImage> images;

    private BBSComment replyTarget;
    private HWUser currentUser;
    /**
     * One instance is shared with the comment adapter and the list view; enabled marks reply mode
     * and visible marks report mode, as sendComment branches on them.
     */
    ViewState commentState;
    private ResizeLayout resizeLayout;
    public InputMethodManager inputMethodManager;
    private FaceRelativeLayout faceChoosePanel;
    private RelativeLayout contentLayout;
    private CommentInputBar inputBar;
    /**
     * Topic id read from the intent in initDataAbstract (0 when absent) and sent with every
     * detail, follow, comment, reply and report request.
     */
    private int shuoshuoId;
    /**
     * Set from the server's followId on each detail load and flipped locally only after a follow
     * or unfollow request succeeds.
     */
    private boolean followed;
    /**
     * Captured in showDetails; an empty value is treated as not logged in by the avatar click
     * handler.
     */
    private String userToken = "";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_recommend_match_xq);
        setupTitleBarAlt(true, "话题详情", true, true);

        markLoadDataPending();
        progressDialog = new ProgressDialog(FootballBBSXqActivity.this);
        progressDialog.setMessage("正在加载中...");
    }

    @Override
    protected void findViews() {
        resizeLayout = findViewById(R.id.layout_resize);
        listView = findViewById(R.id.yplv_bbs_pl);
        topBar = findViewById(R.id.invis);

        headerView = View.inflate(this, R.layout.bbs_recommend_xq_header, null);
        officialHeaderView = View.inflate(this,
                R.layout.bbs_recommend_xq_header_official, null);
        // WebView inside the official-topic header, used only when the topic type is "4"; ordinary
        // topics load into detailWeb instead.
        headerWebView = officialHeaderView.findViewById(R.id.webview);
        // Both headers are added up front, and showDetails later removes whichever one does not
        // match the topic type.
        listView.addHeaderView(headerView);
        listView.addHeaderView(officialHeaderView);
        listView.addHeaderView(View.inflate(this, R.layout.recommend_action,
                null));

        refreshLayout = findView(R.id.ptrl_setting);
        countText = findViewById(R.id.tv_numbers);
        bbsCountText = findViewById(R.id.tv_bbs_count);

        contentLayout = findViewById(R.id.llView);

        avatarImage = findViewById(R.id.civ_bbs_item_icon);
        nameText = findViewById(R.id.tv_bbs_item_name);
        timeText = findViewById(R.id.tv_bbs_item_time);
        sourceText = findViewById(R.id.tv_bbs_item_comefrom);
        rankIcon = findViewById(R.id.iv_bbs_item_rank);
        itemLayout = findViewById(R.id.rl_bbs_item_all);
        imageGrid = findViewById(R.id.gv_bbs_item_images);
        hongbaoLayout = findViewById(R.id.ll_bbs_item_hongbao);
        hongbaoIcon = findViewById(R.id.civ_bbs_item_hongbao_icon);
        detailWeb = findViewById(R.id.webview);

        LinearLayout bottomView = findViewById(R.id.bottom_view);
        bottomView.setOnTouchListener(this);
        // CommentInputBar's constructor registers a listener on resizeLayout, so resizeLayout must
        // be found before this line.
        inputBar = new CommentInputBar(bottomView);
        faceChoosePanel = findViewById(R.id.ll_facechoose_panel);
        // Needs inputBar to exist already, since the face panel writes into its EditText.
        faceChoosePanel.setEditText(inputBar.inputEdit);

        redPacketIcon = findViewById(R.id.ivHongbao);

        emptyView = findViewById(R.id.iv_empty);
        adImage = findViewById(R.id.iv_ad);

    }

    @Override
    protected void initListeners() {
        // The right title icon is the follow toggle; onClick sends it to toggleFollow.
        titleBarRightIv.setOnClickListener(this);
        detailWeb.setOnTouchListener(this);

        // 解决滚动环冲突的问题
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 当滑动到屏的第一个item置顶时，才可以做下拉操作
                View itemView = listView.getChildAt(0);
                // Pull-down is enabled only when the first list row is visible with its top at
                // exactly 0, so a pull in mid-list scrolls the list instead of starting a refresh.
                if (firstVisibleItem == 0 && itemView != null
                        && itemView.getTop() == 0) {
                    refreshLayout.setPullEnabled(true, false);

                } else {
                    refreshLayout.setPullEnabled(false, true);
                }

                // The floating top bar appears once the first row, the normal header, has scrolled
                // out of view.
                if (firstVisibleItem >= 1) {
                    topBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                topBar.setVisibility(View.GONE);
                // Refresh always restarts from page 1; showDetails clears the comment list when
                // page is 1.
                page = 1;

                loadDetails(page, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is increased before the request; the error callback decrements it again
                // so a failed page is requested once more.
                page++;
                loadDetails(page, false);
            }
        });

        refreshLayout.setOnTouchListener(this);
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        commentState = new ViewState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_right_iv:
            case R.id.ll_bar_other_btn:
                toggleFollow();
                break;

        }

    }

    /**
     * Returns at once when checkLogin yields null. Otherwise it sends an unfollow if the topic is
     * currently followed and a follow if it is not.
     */
    private void toggleFollow() {
        if (SportsApplication.getInstance().checkLogin(this) == null) {
            return;
        }
        JKTYBBSManager bbsManager = Requester.createProxyRequester(
                JKTYBBSManager.class, new RequestListener() {

                    @Override
                    public void handlerSuccess(Object result) {
                        handleResult((TResultSet) result);
                    }

                    @Override
                    public void handlerError(int errorCode) {
                        ToastUtil.showErrorCode(activityContext, errorCode);
                    }

                    public void handleResult(TResultSet set) {

                        // Only errCode 0 flips followed and the icon; server error text is shown
                        // when present, otherwise a generic network message.
                        if (set != null && set.getErrCode() == 0) {
                            followed = !followed;
                            updateCollectIcon(followed);
                            if (followed) {
                                ToastUtil.show(activityContext, "关注成功");
                            } else {
                                ToastUtil.show(activityContext, "已取消关注");

                            }
                        } else if (set != null && set.getErrString() != null) {
                            ToastUtil.showMessage(activityContext, set.getErrString());
                        } else {
                            ToastUtil.showMessage(activityContext, "获取网络数据错误");
                        }
                    }
                });
        if (followed) {
            bbsManager.cancelAttention(getUserTokenOrEmpty(), shuoshuoId);
        } else {
            bbsManager.addAttention(getUserTokenOrEmpty(), shuoshuoId);
        }
    }

    @Override
    protected void initDataAbstract() {
        // Only the first page is loaded here; later pages come from onLoadMore.
        shuoshuoId = getIntent().getIntExtra("shuoshuoId", 0);
        loadDetails(page, true);
    }

    /**
     * The page parameter shadows the field, so the error path must write
     * FootballBBSXqActivity.this.page to undo a load-more increment. fromHeader decides whether
     * the refresh or the load-more indicator is finished.
     */
    private void loadDetails(final int page, final boolean fromHeader) {
        JKTYBBSManager manager = Requester.createProxyRequester(
                JKTYBBSManager.class, new RequestListener() {
                    @Override
                    public void handlerSuccess(Object result) {
                        handleDetails((BBSDetails) result);
                    }

                    @Override
                    public void handlerError(int errorCode) {

                        // refreshFinish and loadMoreFinish take 1 here for failure, while the
                        // success path passes 0.
                        if (fromHeader && refreshLayout != null) {
                            refreshLayout.refreshFinish(1);
                        } else {
                            // The failed page is asked for again by the next load-more.
                            FootballBBSXqActivity.this.page--;
                            refreshLayout.loadMoreFinish(1);
                        }

                        hideLoadDataAnim();
                    }

                    public void handleDetails(BBSDetails indexInfo) {
                        showDetails(indexInfo, fromHeader);

                        // After a header refresh the list jumps back to row 0, so the user sees
                        // the reloaded topic from the top.
                        if (fromHeader && refreshLayout != null) {
                            refreshLayout.refreshFinish(0);
                            listView.setSelection(0);
                        } else {
                            refreshLayout.loadMoreFinish(0);
                        }

                        hideLoadDataAnim();
                    }
                });
        manager.getBBSDetailsV2(getUserTokenOrEmpty(), shuoshuoId, page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * A resume that follows onPause reloads page 1 so the topic reflects changes made elsewhere;
     * refresh() clears the paused flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            refresh();
        }
    }

    /**
     * Rebuilds every header view from the response and merges its comments into the list. It runs
     * after every page load, so all listeners and header choices are set again each time.
     */
    private void showDetails(final BBSDetails bbsDetails, boolean fromHeader) {
        details = bbsDetails;
        String imgUrl = details.getImgUrl();
        ImageLoader2.loadImage(activityContext, imgUrl,
                R.drawable.user_photo_default, avatarImage);
        String name = details.getName();
        // Two specific poster names get the red_ee7526 color and all others get red_596c8f; an
        // empty name shows as "——".
        if ("赢盘小妹".equals(name) || "赢盘小哥".equals(name)) {
            nameText.setTextColor(activityContext.getResources().getColor(
                    R.color.red_ee7526));
        } else {
            nameText.setTextColor(activityContext.getResources().getColor(
                    R.color.red_596c8f));
        }
        nameText.setText(TextUtils.isEmpty(name) ? "——" : name);
        String source = details.getSource();

        // The source text is split on a full-width colon and both halves are shown in the same
        // grey, e.g. "A：B" becomes "A " and " B"; with no colon the second part is empty.
        if (source.equals("")) {
            sourceText.setText("");
        } else {
            sourceText.setVisibility(View.VISIBLE);
            String[] split = source.split("：");
            LinkedHashMap map = new LinkedHashMap();
            map.put(split[0] + " ", getResources().getColor(
                    R.color.color_a9a9a9));
            map.put(" " + (split.length > 1 ? split[1] : ""), getResources().getColor(
                    R.color.color_a9a9a9));
            SpannableString content = SpannableUtil.buildColorText(map);
            sourceText.setText(content);
        }
        // The red-packet icon shows only when hasRedPacket is "1"; a tap runs a login check, with
        // fast repeat taps dropped by ClickThrottle.
        if (bbsDetails.getHasRedPacket().equals("1")) {
            redPacketIcon.setVisibility(View.VISIBLE);
            redPacketIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    checkLogin(activityContext, true);
                }
            });
        } else {
            redPacketIcon.setVisibility(View.GONE);
        }
        String time = details.getTime();
        timeText.setText(TextUtils.isEmpty(time) ? "——" : time);

        userToken = getUserTokenOrEmpty();
        avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users, and users viewing someone else's post, go to the poster's page
                // with the poster id as "usertoken"; a logged-in user whose id matches the poster
                // goes to their own topic list.
                if (userToken.equals("")) {
                    Intent intent = new Intent(activityContext,
                            BBSTaDeActivity2.class);
                    // 未登陆点击头像
                    intent.putExtra("usertoken", bbsDetails.getUserID());
                    startActivity(intent);
                    return;
                }
                if (SportsApplication.getInstance().getHWUser().getUserID()
                        .equals(details.getUserID())) {
                    Intent intent = new Intent(activityContext,
                            UserCenterMyBBSActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activityContext,
                            BBSTaDeActivity2.class);
                    intent.putExtra("usertoken", bbsDetails.getUserID());
                    startActivity(intent);
                }
            }
        });
        /*
         * 用户信息获取
         */
        if (userToken.equals("")) {
            // 未登录
            titleBarRightIv.setVisibility(View.GONE);
        } else {

            currentUser = SportsApplication.getInstance().getHWUser();

            if (currentUser.getUserID().equals(details.getUserID())) {
                // 自己的话题
                titleBarRightIv.setVisibility(View.VISIBLE);
            } else {
                // 别人的话题
                titleBarRightIv.setVisibility(View.GONE);
            }

        }
        // Rank "100" and "101" each select their own badge drawable; "0" and any other value hide
        // the badge.
        String rank = details.getRank();

        if ("0".equals(rank)) {
            rankIcon.setVisibility(View.GONE);
        } else if ("100".equals(rank)) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.bbs_guan);
        } else if ("101".equals(rank)) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.bbs_zhuanjia);
        } else {
            rankIcon.setVisibility(View.GONE);
        }

        // Entries are indexed by their letter in a TreeMap, skipping null entries or null letters;
        // a later entry with the same letter replaces an earlier one.
        final List<BBSSpecialJump> specialJump = details.getiBBSSpecialJump();
        if (specialJump != null) {
            TreeMap<String, BBSSpecialJump> nameSpecialJump = new TreeMap<String, BBSSpecialJump>();
            for (Iterator iterator = specialJump.iterator(); iterator
                    .hasNext(); ) {
                BBSSpecialJump bbsSpecialJump = (BBSSpecialJump) iterator
                        .next();
                if (bbsSpecialJump != null && bbsSpecialJump.getLetter() != null)
                    nameSpecialJump.put(bbsSpecialJump.getLetter(),
                            bbsSpecialJump);
            }

        }
        String type = details.getType();

        String detaileHtml = details.getDetailHtml();
        // Type "4" is an official topic: the title icon becomes a share icon, the normal header is
        // removed and the body HTML goes into the official header's WebView.
        if ("4".equals(type)) {// 官方话题
            titleBarRightIv.setVisibility(View.VISIBLE);
            titleBarRightIv.setClickable(true);
            titleBarRightIv.setImageResource(R.drawable.share);
            listView.removeHeaderView(headerView);

            loadHtml(detaileHtml, headerWebView, activityContext);
        } else {
            listView.removeHeaderView(officialHeaderView);
            if (!detaileHtml.equals("")) {
                loadHtml(detaileHtml, detailWeb, activityContext);
            }
        }

        // Type "1" shows text only, "2" shows an image grid, "3" shows the red-packet block with
        // the poster's avatar URL; any other type hides the item block.
        if ("1".equals(type)) {
            // 纯文本
            itemLayout.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            // 图片
            itemLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.VISIBLE);
            hongbaoLayout.setVisibility(View.GONE);
            // Clicking a grid cell opens the full-size viewer at that position over the same image
            // list.
            images = (ArrayList<BBSImage>) details.getiBBSImage();
            imageGrid.setAdapter(new ImageGridAdapter2(activityContext, images));
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    BBSImage image = images.get(position);
                    ImageShowLauncher.launchImageShow(activityContext, position,
                            images);
                }
            });
        } else if ("3".equals(type)) {
            // 红包
            itemLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            hongbaoLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activityContext, imgUrl, R.drawable.ic_launcher,
                    hongbaoIcon);
        } else {
            itemLayout.setVisibility(View.GONE);
        }

        // The same read count fills both count labels; an empty value is shown as "0条".
        String readPeople = bbsDetails.getReadPeople();
        if (readPeople.equals("")) {
            readPeople = "0";
        }
        countText.setText(readPeople + "条");
        bbsCountText.setText(readPeople + "条");
        if (comments == null) {
            comments = new ArrayList<BBSComment>();
        }
        // Uses the field page: page 1 replaces the list (refresh), while page 2 and beyond append
        // to it (load more).
        if (page == 1)
            comments.clear();
        comments.addAll((ArrayList<BBSComment>) bbsDetails.getiBBSComment());

        // The adapter is created once and then only fed the new list, so the list view keeps its
        // adapter across reloads.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(activityContext, comments);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        // The adapter and list view receive the shared commentState instance, so a mode change
        // made through the callback is seen by all of them.
        ReplyHandler callback = new ReplyHandler();
        commentAdapter.setListeners(callback, commentState);
        listView.setCommentInput(inputMethodManager, commentState, faceChoosePanel);
        if (comments.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // followId 1 means the user already follows this topic; this value resets the local toggle
        // on every reload.
        followed = bbsDetails.getFollowId() == 1;
        titleBarRightIv.setVisibility(View.VISIBLE);
        updateCollectIcon(followed);
        showBanner(bbsDetails);
    }

    /**
     * Shows the top banner only when showFlag is 1. The click listener is attached in either case
     * and routes the banner's mode, URL and title through UrlRouter.
     */
    private void showBanner(BBSDetails details) {
        final JkIndexBanner banner = details.getBannerTop();
        if (banner.getShowFlag() == 1) {
            adImage.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(activityContext, banner.getBannerImg(),
                    adImage, R.drawable.bbs_default_img);
        } else {
            adImage.setVisibility(View.GONE);
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(activityContext, banner.getMode(),
                        banner.getBannerUrl(), banner.getBannerTitle());
            }
        });
    }

    /**
     * Chooses the filled or empty collect icon for the title bar's right image.
     */
    private void updateCollectIcon(boolean collect) {

        if (collect) {
            titleBarRightIv.setImageResource(R.drawable.icon_collected);
        } else {
            titleBarRightIv.setImageResource(R.drawable.icon_collect);
        }
    }

    /**
     * Besides answering, stores the logged-in user in currentUser; the publish and report methods
     * read its token from there.
     */
    public boolean isLoggedIn() {
        currentUser = SportsApplication.getInstance().checkLogin(activityContext);
        return currentUser != null;
    }

    /**
     * Hides the adapter's popup only when one is present, reported by a non-null popup rect;
     * before any load there is no adapter, so nothing happens.
     */
    private void dismissPopups() {
        if (commentAdapter == null)
            return;
        if (commentAdapter.getPopupRect() != null) {
            commentAdapter.hidePopup();
        }
    }

    /**
     * Implemented by ReplyHandler and handed to the comment adapter so comment rows can set the
     * reply target and the reply or report mode.
     */
    public interface CommentCallback {
        void onReplyTarget(BBSComment bbsComment);

        void onStateChanged(ViewState commentState);
    }

    /**
     * Returns false so the touched view still gets the event after the popup is dismissed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismissPopups();
        return false;
    }

    /**
     * Passed to the adapter on each showDetails call; it turns a tapped comment into the reply
     * target.
     */
    class ReplyHandler implements CommentCallback {

        @Override
        public void onReplyTarget(BBSComment comment) {
            replyTarget = comment;
            replyFloor = replyTarget.getCurFloor();
            inputBar.inputEdit.setHint("评论“" + replyTarget.getNick() + "”……");
            inputBar.inputEdit.requestFocus();
            // Puts focus in the input and toggles the soft keyboard so the user can type the reply
            // at once.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void onStateChanged(ViewState state) {
            // Copies the fields rather than replacing the reference, since the adapter and list
            // view hold the same commentState object.
            commentState.enabled = state.enabled;
            commentState.visible = state.visible;
        }
    }

    /**
     * Owns the bottom input bar: the face-panel button, the send button and the text field. It
     * also watches keyboard resizes to leave reply or report mode when the keyboard closes.
     */
    class CommentInputBar implements TextWatcher, View.OnClickListener {

        public ImageView faceButton;
        public EditText inputEdit;
        public ImageView commentButton;
        public LinearLayout bottomBar;

        /**
         * Height of resizeLayout at its first resize, treated as the height with the keyboard
         * hidden; -1 means not yet recorded.
         */
        int baseHeight = -1;
        /**
         * Set when the input field is touched in reply or report mode, so the next resize back to
         * baseHeight does not reset that mode.
         */
        boolean skipNextResize = false;
        private int textLength;

        public CommentInputBar(LinearLayout bottomBar) {
            this.bottomBar = bottomBar;
            faceButton = bottomBar.findViewById(R.id.bt_face);
            commentButton = (ImageView) bottomBar
                    .findViewById(R.id.bt_comment);
            // Runs once before the first draw to make the send button half as tall as it is wide,
            // e.g. a measured width of 120 gives height 60; the listener then removes itself.
            commentButton.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // 让评论图标的高度为自身宽度的一半
                            int width = commentButton.getMeasuredWidth();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentButton
                                    .getLayoutParams();
                            layoutParams.height = width / 2;
                            commentButton.setLayoutParams(layoutParams);
                            commentButton.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
            inputEdit = bottomBar.findViewById(R.id.et_content);
            faceButton.setOnClickListener(this);
            resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
                @Override
                public void onResize(int w, int h, int oldw, int oldh) {
                    // The first reported height is kept as the baseline for every later resize.
                    if (baseHeight == -1) {
                        baseHeight = h;
                    }

                    // A return to the baseline height with the face panel closed means the
                    // keyboard was dismissed, so reply mode is cancelled and the text cleared.
                    if (commentState.enabled && baseHeight == h
                            && faceChoosePanel.isShowing() == false) {

                        // Uses up the skip flag; the return also skips the report check below for
                        // this resize.
                        if (skipNextResize == true) {
                            skipNextResize = false;
                            return;
                        }
                        inputEdit.setHint(R.string.imm_hint_show);
                        inputEdit.setText("");
                        commentState.enabled = false;

                        // 从评论状况切换到正常评论状况
                    }

                    // Same rule for report mode: closing the keyboard with no face panel leaves
                    // report mode and clears the input.
                    if (commentState.visible && baseHeight == h
                            && faceChoosePanel.isShowing() == false) {

                        if (skipNextResize == true) {
                            skipNextResize = false;
                            return;
                        }
                        inputEdit.setHint(R.string.imm_hint_show);
                        inputEdit.setText("");
                        commentState.visible = false;

                        // 从举报状况切换到正常评论状况
                    }
                }

            });
            commentButton.setOnClickListener(this);
            inputEdit.addTextChangedListener(this);
            // Touching the field dismisses popups, closes the face panel and, in reply or report
            // mode, sets the skip flag and asks for the keyboard; returning false keeps normal
            // EditText touch handling.
            inputEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public  boolean onTouch(View v, MotionEvent event) {
                    dismissPopups();
                    if (commentState.enabled || commentState.visible) {
                        skipNextResize = true;
                    }
                    if (faceChoosePanel.isShowing()) {
                        faceChoosePanel.hide();
                    }
                    if (commentState.enabled || commentState.visible) {
                        inputMethodManager.showSoftInputFromInputMethod(
                                v.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            textLength = s.length();

        }

        /**
         * The send button hides the keyboard before the login check, so it closes even when the
         * user is not logged in.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_comment:

                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0); // 强制隐藏键盘

                    // isLoggedIn also fills currentUser, which sendComment's requests need for the
                    // user token.
                    if (!FootballBBSXqActivity.this.isLoggedIn()) {
                        break;
                    }
                    sendComment();
                    break;

                case R.id.bt_face:
                    // Closing the face panel in reply or report mode drops that mode; opening it
                    // hides the keyboard so the two never show together.
                    if (faceChoosePanel.isShowing()) {
                        faceChoosePanel.hide();
                        if (commentState.enabled || commentState.visible) {
                            resetInput();
                        }

                    } else {
                        faceChoosePanel.show();
                        inputMethodManager.hideSoftInputFromWindow(
                                v.getWindowToken(), 0); // 强制隐藏键盘

                    }
                    break;
            }
        }

        /**
         * Rejects empty text and text over 150 characters. It picks a reply when only enabled is
         * set, a report when only visible is set, and a plain comment otherwise, including when
         * both are set.
         */
        private void sendComment() {
            String content = inputEdit.getText().toString();

            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(activityContext, "评论内容不能为空！");
                return;
            }
            // A 151-character text is refused here with a toast and the input is kept for editing.
            if (content.length() > 150) {
                ToastUtil.show(activityContext, "最多150个字符");
                return;
            }
            // The content was read before resetInput clears the field, so each request still gets
            // the typed text.
            if (commentState.enabled && !commentState.visible) {
                resetInput();
                publishReply(shuoshuoId, content, replyFloor, replyTarget);
            } else if (commentState.visible && !commentState.enabled) {
                resetInput();
                reportComment(shuoshuoId, content, replyFloor);
            } else {
                resetInput();
                publishComment(shuoshuoId, content);
            }
        }

        /**
         * Leaves both modes and restores the default hint; replyTarget and replyFloor are left as
         * they are.
         */
        private void resetInput() {
            commentState.enabled = false;
            commentState.visible = false;
            inputEdit.setHint(R.string.imm_hint_show);
            inputEdit.clearFocus();
            inputEdit.setText("");
        }
    }

    /**
     * Sends a top-level comment. On success the comment is shown locally first, then refresh()
     * reloads page 1 from the server; on error the raw error code is shown.
     */
    private void publishComment(int shuoshuoId, String content) {
        final BBSComment bbsComment = new BBSComment();

        JKTYBBSManager manager = Requester.createProxyRequester(
                JKTYBBSManager.class, new RequestListener() {
                    @Override
                    public void handlerSuccess(Object result) {
                        handleResult((TResultSet) result);
                    }

                    @Override
                    public void handlerError(int errorCode) {
                        ToastUtil.showMessage(activityContext, "" + errorCode);
                    }

                    public void handleResult(TResultSet result) {

                        if (result != null && result.getErrCode() == 0) {
                            ToastUtil.showMessage(activityContext, "发送成功！");
                            // bbsComment is final so this callback can add the same object whose
                            // text and type "1" are set below before the request goes out.
                            addCommentLocally(bbsComment);
                            refresh();
                        } else if (result != null && result.getErrString() != null) {
                            ToastUtil.showMessage(activityContext, result.getErrString());
                        } else {
                            ToastUtil.showMessage(activityContext, "网络返回数据错误");
                        }
                    }
                });
        bbsComment.setDes(content);
        bbsComment.setType("1");
        manager.publishSchemeComment(currentUser.getUserToken(), shuoshuoId,
                content);
    }

    /**
     * Clears the paused flag and reloads page 1 as a header refresh, so the list is replaced
     * rather than appended to.
     */
    private void refresh() {
        paused = false;
        page = 1;
        loadDetails(page, true);
    }

    /**
     * Fills in the current user's nick, id and avatar, then builds a new list that starts with
     * this comment and swaps it into the adapter. The list is shown until refresh() replaces it
     * with server data.
     */
    protected void addCommentLocally(BBSComment bbsComment) {
        if (comments == null) {
            comments = new ArrayList<BBSComment>();
        }
        bbsComment.setNick(currentUser.getNickName());
        bbsComment.setCommentUserID(currentUser.getUserID());
        bbsComment.setCommentUserImg(currentUser.getImgUrl());
        ArrayList<BBSComment> newComments = new ArrayList<BBSComment>();
        newComments.add(bbsComment);

        for (int i = 1; comments.size() > 1 && i < comments.size(); i++) {
            newComments.add(comments.get(i));
        }

        comments = null;

        comments = newComments;

        commentAdapter.setComments(comments);
        commentAdapter.notifyDataSetChanged();
        // Selects the last row so the list scrolls after the data change.
        listView.setSelection(comments.size() - 1);
    }

    /**
     * Sends a reply to one floor; the local copy gets type "2" plus the target's des2 and nick, so
     * the adapter can show what was answered.
     */
    private void publishReply(final int shuoshuoId, String content,
                              String floor, BBSComment target) {
        final BBSComment bbsComment = new BBSComment();
        BBSManager manager = Requester.createProxyRequester(
                BBSManager.class, new RequestListener() {
                    @Override
                    public void handlerSuccess(Object result) {
                        handleResult((TResultSet) result);
                    }

                    @Override
                    public void handlerError(int errorCode) {
                        ToastUtil.showMessage(activityContext, "" + errorCode);
                    }

                    public void handleResult(TResultSet result) {
                        if (result != null && result.getErrCode() == 0) {
                            ToastUtil.showMessage(activityContext, "发送成功！");
                            addCommentLocally(bbsComment);

                            refresh();
                        } else if (result != null && result.getErrString() != null) {
                            ToastUtil.showMessage(activityContext, result.getErrString());
                        } else {
                            ToastUtil.showMessage(activityContext, "网络返回数据错误");
                        }
                    }
                });
        bbsComment.setDes(content);
        bbsComment.setType("2");
        // target is the comment chosen through ReplyHandler; it must not be null when reply mode
        // is active.
        bbsComment.setDes2(target.getDes2());
        bbsComment.setNick2(target.getNick());
        manager.publishFloorComment(currentUser.getUserToken(), shuoshuoId,
                content, floor);
    }

    /**
     * Reports a floor with the typed text as the reason; on success it only toasts and reloads,
     * with no local comment added.
     */
    private void reportComment(int shuoshuoId, String content, String floor) {
        BBSManager manager = Requester.createProxyRequester(
                BBSManager.class, new RequestListener() {
                    @Override
                    public void handlerSuccess(Object result) {
                        handleResult((TResultSet) result);
                    }

                    @Override
                    public void handlerError(int errorCode) {
                        ToastUtil.showMessage(activityContext, "" + errorCode);
                    }

                    public void handleResult(TResultSet result) {
                        if (result != null && result.getErrCode() == 0) {
                            ToastUtil.showMessage(activityContext, "举报成功！");
                            refresh();
                        } else if (result != null && result.getErrString() != null) {
                            ToastUtil.showMessage(activityContext, result.getErrString());
                        } else {
                            ToastUtil.showMessage(activityContext, "网络返回数据错误");
                        }
                    }
                });
        manager.impeachFloorComment(currentUser.getUserToken(), shuoshuoId,
                content, floor);
    }

    /**
     * Exposed to page scripts as "HWAndroid" by loadHtml; each method takes a JSON string and
     * opens a screen using the given context.
     */
    public class WebJsBridge {

        Context context;

        public WebJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void ypsj2matchdataV2(String infoJson) {
            JSONObject robj;
            try {
                robj = new JSONObject(infoJson);

                // The same matchFlag value is passed as both arguments; a missing key throws
                // JSONException, which is caught and printed, so nothing opens.
                String matchFlag = robj.getString("matchFlag");

                LiveScoreDetailActivity.start(context, matchFlag, matchFlag);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void ypsj2hisbbs(String infoJson) {
            JSONObject robj;
            try {
                robj = new JSONObject(infoJson);

                // Opens the user page for the token in the JSON, the same screen the avatar click
                // opens for other users.
                String userToken = robj.getString("userToken");

                Intent intent = new Intent(context, BBSTaDeActivity2.class);
                intent.putExtra("usertoken", userToken);
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class ChromeClient extends WebChromeClient {

    }

    /**
     * Configures the given WebView for script-enabled UTF-8 HTML without zoom, registers the JS
     * bridge and loads the HTML string. The view is hidden while a page loads and shown when it
     * finishes.
     */
    public void loadHtml(String html, final WebView webView, Context context) {

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        // Registered before loading, so scripts in the loaded HTML can call the bridge methods.
        webView.addJavascriptInterface(new WebJsBridge(context), "HWAndroid");
        // Loads the HTML string directly with an empty base URL and no history URL.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);

            }

            // Hides the WebView when loading starts; onPageFinished makes it visible again, so a
            // partly loaded page is not shown.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webView.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }
        });
    }
}
