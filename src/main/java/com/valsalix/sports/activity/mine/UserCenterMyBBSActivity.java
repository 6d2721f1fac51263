/*
 * Shows the signed-in user's forum centre in one paging list view with five tabs: KanQiu posts
 * with summary stats, the user's own posts, mentions, fans and follows. tabIndex chooses which
 * request runs, which list and adapter pair is shown, and where a row click leads. pageNum is
 * shared by all tabs. Tab switches and pull-down set it to 1, pull-up raises it, and it decides
 * whether a response replaces or appends rows. Each load builds a proxy requester whose listener
 * fills the list through showBbsItems, showComments or showFans, or shows the error code as a
 * toast. A broadcast receiver and stored flags turn on red dots on the tabs, and opening a tab
 * clears its dot and flag.
 */
package com.valsalix.sports.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.bbs.BBSEditingActivity2;
import com.valsalix.sports.activity.bbs.BBSTaDeActivity2;
import com.valsalix.sports.activity.bbs.BBSXqActivity;
import com.valsalix.sports.adapter.CommentListAdapter;
import com.valsalix.sports.adapter.FeedListAdapter;
import com.valsalix.sports.adapter.FollowerAdapter;
import com.valsalix.sports.network.bean.BBSComment;
import com.valsalix.sports.network.bean.BBSFuns;
import com.valsalix.sports.network.bean.BBSItemOfHim;
import com.valsalix.sports.network.bean.BBSListItem;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TList;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.BBSManager;
import com.valsalix.sports.network.requestmanagerinterface.BBSManagerV2;
import com.valsalix.sports.network.requestmanagerinterface.PersonalCenterManager;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.TextFormatUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.WebLauncher;
import com.valsalix.sports.view.CircularImage;
import com.valsalix.sports.view.YPanListView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity decides the order in which the overridden hooks run, and that order decides what is
 * ready. Loads started in initListeners use the listeners assigned in initTitle when they fail.
 * Mention and fan loads also read the currentUser assigned in initDataAbstract.
 */
public class UserCenterMyBBSActivity extends BaseActivity{

    /**
     * One list view serves all five tabs. Its adapter is swapped on each tab switch, so the
     * attached adapter always belongs to the tab in tabIndex.
     */
    private YPanListView listView;
    private HWUser currentUser;
    private CircularImage avatar;
    private TextView nameText;
    private LinearLayout myBbsLayout;
    private LinearLayout kanQiuLayout;
    private LinearLayout atLayout;
    private LinearLayout fansLayout;
    private LinearLayout headerLayout;
    private LinearLayout followLayout;
    private LinearLayout normalLayout;

    /**
     * The receiver only turns these dots on. Each dot but none on the KanQiu tab is turned off,
     * together with its stored flag, when its tab is clicked.
     */
    private ImageView bbsRedDot;
    private ImageView atRedDot;
    private ImageView fansRedDot;
    private ImageView followRedDot;

    private int tabIndex;  // 0看球 、1 我的帖子、 2@ 、3粉丝 、4关注
    private int requestType;//请求的fan or follower 类型 1:关注 2:粉丝

    /**
     * This is the 1-based page of the current tab. Page 1 makes the show methods replace rows and
     * lets the error and empty handling show the empty view. Higher pages append; for example, a
     * pull-up from page 1 requests page 2 and adds its rows after the first ones.
     */
    private int pageNum = 1;
    /**
     * bbsItems and bbsAdapter serve both tab 0 and tab 1, so resetListState clears them when
     * switching between those tabs. fansItems and followerAdapter are shared the same way by tabs
     * 3 and 4.
     */
    private ArrayList<BBSListItem> bbsItems;
    private FeedListAdapter bbsAdapter;//帖子列表适配器
    private ArrayList<BBSComment> commentItems;
    private CommentListAdapter commentAdapter;//评论列表适配器
    private ArrayList<BBSFuns> fansItems;
    private FollowerAdapter followerAdapter;//粉丝列表适配器

    @Override
    protected void initViews() {
        setContentView(R.layout.usercenter_my_bbs);
        setupTitleBarAlt(true, "我的论坛", true, true);
        titleBarRightIv.setImageResource(R.drawable.title_quanzi_bianji_icon);
        markLoadDataPending();
        IntentFilter myintentFilter = new IntentFilter();
        myintentFilter.addAction("com.valsalix.sports.MSGBROADCAST");
        // The null guard keeps this activity to at most one registered receiver, which onDestroy
        // unregisters.
        if (msgReceiver == null) {
            msgReceiver = new MsgBroadcastReceiver();
            registerReceiver(msgReceiver, myintentFilter);
        }
    }


    private MsgBroadcastReceiver msgReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * As an inner class it can reach the red dot views directly. Registered without a handler, it
     * runs on the main thread, so touching views here is allowed.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra that is present turns on one dot, whatever its value: hasHf for posts,
            // hasAt for mentions, hasFs for fans, hasGz for follows. A missing extra leaves its
            // dot as it is, and nothing here hides a dot.
            if (intent.getAction().equals("com.valsalix.sports.MSGBROADCAST")) {
                if (intent.getStringExtra("hasHf") != null) {

                    bbsRedDot.setVisibility(View.VISIBLE);
                }
                if (intent.getStringExtra("hasAt") != null) {

                    atRedDot.setVisibility(View.VISIBLE);
                }
                if (intent.getStringExtra("hasFs") != null) {

                    fansRedDot.setVisibility(View.VISIBLE);
                }
                if (intent.getStringExtra("hasGz") != null) {

                    followRedDot.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * These summary stats appear above the list only on tab 0. showKanQiu fills them only while
     * the table is visible.
     */
    private TableLayout kanQiuTable;
    private TextView kanQiuCountText;
    private TextView winRateText;
    private TextView earningsRateText;
    private TextView distanceText;


    @Override
    protected void initListeners() {
        listView = findViewById(R.id.yplv_bbs);
        avatar = findViewById(R.id.ci_ata_photo);
        nameText = findViewById(R.id.tv_ata_name);
        myBbsLayout = findViewById(R.id.ll_at_mytiezi);
        atLayout = findViewById(R.id.ll_at_my);
        fansLayout = findViewById(R.id.ll_fen_si);
        kanQiuLayout = findViewById(R.id.ll_kan_qiu);
        headerLayout = findViewById(R.id.bbs_my_yquan_header);
        followLayout = findViewById(R.id.ll_guan_zude);
        normalLayout = findViewById(R.id.usercenter_my_bbs_normal);

        bbsRedDot = findView(R.id.iv_mytiezi);
        atRedDot = findView(R.id.iv_at_my);
        fansRedDot = findView(R.id.iv_fen_si);
        followRedDot = findView(R.id.iv_guan_zude);

        // The list view shows normalLayout when its adapter is empty. showList and
        // showEmptyView also switch the two views directly.
        listView.setEmptyView(normalLayout);

        // Only the hasAt and hasGz flags are read from preferences here. The posts and fans dots
        // come only from the broadcast.
        if (PrefsUtil.getBoolean(activityContext, "hasAt")) {
            atRedDot.setVisibility(View.VISIBLE);
        }
        if (PrefsUtil.getBoolean(activityContext, "hasGz")) {
            followRedDot.setVisibility(View.VISIBLE);
        }
        kanQiuTable = findView(R.id.tableLayoutKQ);
        kanQiuCountText = findView(R.id.tvYKQ);
        winRateText = findView(R.id.tvYSL);
        earningsRateText = findView(R.id.tvYYLV);
        distanceText = findView(R.id.tvYJJ);
        // 选中的切换类型
        tabIndex = this.getIntent().getIntExtra("topIndex", 0);

        switch (tabIndex) {
            case 0:
                kanQiuTable.setVisibility(View.VISIBLE);
                setTabSelected(kanQiuLayout);
                // Post lists get a 6 dp gray gap between rows, converted to pixels for the screen
                // density.
                listView.setDivider(getResources().getDrawable(R.color.gray_ececec));
                listView.setDividerHeight(DensityUtil.dip2px(activityContext, 6.0F));
                loadKanQiuList();
                break;
            case 1:
                kanQiuTable.setVisibility(View.GONE);
                setTabSelected(myBbsLayout);
                listView.setDivider(getResources().getDrawable(R.color.gray_ececec));
                listView.setDividerHeight(DensityUtil.dip2px(activityContext, 6.0F));
                loadMyBbsList();
                break;
            case 2:
                kanQiuTable.setVisibility(View.GONE);
                setTabSelected(atLayout);
                loadAtMeList();
                break;
            case 3:
                kanQiuTable.setVisibility(View.GONE);
                setTabSelected(fansLayout);
                // Fans use request type 2 and follows use type 1, the same values loadCurrentTab
                // sends, so a refresh of this tab asks for the same list.
                requestType = 2;
                loadFansList(requestType);

                break;
            case 4:
                kanQiuTable.setVisibility(View.GONE);
                setTabSelected(followLayout);
                requestType = 1;
                loadFansList(requestType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTitle() {
        // The five tab views send their clicks to onClick, which switches on the view id.
        atLayout.setOnClickListener(this);
        kanQiuLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        myBbsLayout.setOnClickListener(this);

        // Pull-down restarts at page 1 and reloads the current tab; loadCurrentTab only dispatches
        // the load chosen by tabIndex.
        refreshListener = new YPanListView.OnDownRefreshListener() {

            @Override
            public void onDownRefresh() {
                pageNum = 1;
                loadCurrentTab();
            }

        };
        loadMoreListener = new YPanListView.OnUpLoadDataListener() {
            @Override
            public void onUpLoadData() {
                // The page is raised before the load, so the request asks for the next page.
                // Because pageNum is then above 1, the show methods append the rows instead of
                // replacing them.
                ++pageNum;
                loadCurrentTab();
            }
        };
        listView.setOnDownRefreshListener(refreshListener);
        listView.setOnUpLoadDataListener(loadMoreListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tabIndex decides what the rows hold: posts on tabs 0 and 1, comments on tab 2,
                // users on tabs 3 and 4. The instanceof checks skip positions whose item is of
                // another type, so clicking one opens nothing.
                switch (tabIndex) {
                    case 0:
                    case 1:
                        if (parent.getItemAtPosition(position) instanceof BBSListItem) {
                            BBSListItem bbsItem = (BBSListItem) parent.getItemAtPosition(position);
                            Intent intent = new Intent(activityContext, BBSXqActivity.class);
                            // Post and comment rows both open the post detail by its shuoshuo id,
                            // while user rows open that user's page by user token.
                            intent.putExtra("shuoshuoId", bbsItem.getShuoshuoID());
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (parent.getItemAtPosition(position) instanceof BBSComment) {
                            BBSComment commentItem = (BBSComment) parent.getItemAtPosition(position);
                            Intent intent = new Intent(activityContext, BBSXqActivity.class);
                            intent.putExtra("shuoshuoId", commentItem.getShuoshuoID());
                            startActivity(intent);
                        }
                        break;
                    case 3:
                    case 4:
                        if (parent.getItemAtPosition(position) instanceof BBSFuns) {
                            BBSFuns fansItem = (BBSFuns) parent.getItemAtPosition(position);
                            String userToken = fansItem.getUserToken();
                            Intent intent = new Intent(activityContext, BBSTaDeActivity2.class);
                            intent.putExtra("usertoken", userToken);
                            startActivity(intent);

                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initDataAbstract() {
        // This uses the user the application holds at this moment. When it is null, the avatar and
        // name stay as laid out.
        currentUser = SportsApplication.getInstance().getHWUser();
        if (currentUser != null) {
            LogUtil.log("TAG", "ImgUrl:" + currentUser.getImgUrl());
            String url = "";
            // A value that starts with "http" is used as it is; any other value is treated as a
            // path and gets the server base prepended. For example, "/head/1.png" becomes
            // AppConfig.BASE_URL followed by "/head/1.png".
            if (currentUser.getImgUrl().startsWith("http")) {
                url = currentUser.getImgUrl().trim();
            } else {
                url = AppConfig.BASE_URL + currentUser.getImgUrl().trim();
            }
            ImageLoader2.displayImage(activityContext, url, R.drawable.default_head, avatar);
            TextFormatUtil.setTextOrDash(nameText, currentUser.getNickName());

        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base class sees every click before the editor button
        // and tab cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_bar_other_btn:
                Intent intent = new Intent(this,BBSEditingActivity2.class);
                startActivity(intent);
                break;
            // tabIndex must be set before resetListState and loadCurrentTab, because both pick the
            // list and request from it. pageNum is reset to 1 so the first response replaces the
            // rows instead of appending to them.
            case R.id.ll_kan_qiu:
                kanQiuTable.setVisibility(View.VISIBLE);
                tabIndex = 0;
                showList();
                setTabSelected(kanQiuLayout);
                // Tab 0 removes the divider and padding here, so rows sit flush on this tab.
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setPadding(0, 0, 0, 0);

                resetListState();
                pageNum = 1;
                loadCurrentTab();
                break;
            case R.id.ll_at_mytiezi:
                kanQiuTable.setVisibility(View.GONE);
                // Each tab except KanQiu hides its dot and stores false under the same key the
                // broadcast uses.
                bbsRedDot.setVisibility(View.GONE);
                PrefsUtil.putBoolean(activityContext, "hasHf", false);

                tabIndex = 1;
                showList();
                setTabSelected(myBbsLayout);
                listView.setDivider(getResources().getDrawable(R.color.gray_ececec));
                listView.setDividerHeight(DensityUtil.dip2px(activityContext, 6.0F));

                resetListState();
                pageNum = 1;
                loadCurrentTab();

                break;
            case R.id.ll_at_my:
                kanQiuTable.setVisibility(View.GONE);
                atRedDot.setVisibility(View.GONE);
                PrefsUtil.putBoolean(activityContext, "hasAt", false);

                tabIndex = 2;
                showList();
                setTabSelected(atLayout);
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setPadding(0, 0, 0, 0);

                resetListState();
                pageNum = 1;
                loadCurrentTab();

                break;
            case R.id.ll_fen_si:
                kanQiuTable.setVisibility(View.GONE);

                fansRedDot.setVisibility(View.GONE);
                PrefsUtil.putBoolean(activityContext, "hasFs", false);

                tabIndex = 3;
                showList();
                setTabSelected(fansLayout);
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setPadding(0, 0, 0, 0);

                resetListState();
                pageNum = 1;
                loadCurrentTab();
                break;
            case R.id.ll_guan_zude:
                kanQiuTable.setVisibility(View.GONE);

                followRedDot.setVisibility(View.GONE);
                PrefsUtil.putBoolean(activityContext, "hasGz", false);
                tabIndex = 4;
                setTabSelected(followLayout);

                showList();
                listView.setDivider(null);
                listView.setDividerHeight(0);
                listView.setPadding(0, 0, 0, 0);

                resetListState();
                pageNum = 1;
                loadCurrentTab();
                break;
            default:
                break;
        }
    }

    /**
     * resetListState(切换中重置列表状态)<br>
     */
    private void resetListState() {
        // Drops the tab's rows and hands null to its adapter, so nothing from the previous tab
        // stays visible. The adapter, null on first use, is attached now. Because the list field
        // is now null, the next show call builds a fresh list and adapter and attaches those.
        switch (tabIndex) {
            case 0:
                bbsItems = null;
                if (bbsAdapter != null) {
                    bbsAdapter.setItems(bbsItems);
                    bbsAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(bbsAdapter);
                break;
            case 1:
                bbsItems = null;
                if (bbsAdapter != null) {
                    bbsAdapter.setItems(bbsItems);
                    bbsAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(bbsAdapter);
                break;
            case 2:
                commentItems = null;
                if (commentAdapter != null) {
                    commentAdapter.setData(commentItems);
                    commentAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(commentAdapter);
                break;
            case 3:
                fansItems = null;
                if (followerAdapter != null) {
                    followerAdapter.setData(fansItems);
                    followerAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(followerAdapter);
                break;
            case 4:
                fansItems = null;
                if (followerAdapter != null) {
                    followerAdapter.setData(fansItems);
                    followerAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(followerAdapter);
                break;
        }
    }

    /**
     * setTabSelected(选中当前标签)<br>
     *
     * @param tab
     */
    private void setTabSelected(LinearLayout tab) {
        // All five tabs are cleared first, so afterwards exactly the one passed in is selected.
        myBbsLayout.setSelected(false);
        atLayout.setSelected(false);
        fansLayout.setSelected(false);
        kanQiuLayout.setSelected(false);
        followLayout.setSelected(false);
        tab.setSelected(true);
    }

    public void loadCurrentTab() {
        // Only dispatches; callers set pageNum first. A tabIndex outside 0 to 4 starts no request.
        switch (tabIndex) {
            case 0:
                loadKanQiuList();
                break;
            case 1:
                loadMyBbsList();
                break;
            case 2:
                loadAtMeList();
                break;
            case 3:
                requestType = 2;
                loadFansList(requestType);

                break;
            case 4:

                requestType = 1;
                loadFansList(requestType);
                break;
        }
    }

    /**
     * Both listeners are created in initTitle. The error handlers call setFinished on both after a
     * first-page failure.
     */
    protected YPanListView.OnDownRefreshListener refreshListener;
    private YPanListView.OnUpLoadDataListener loadMoreListener;

    /**
     * loadKanQiuList(看球列表)<br>
     */
    private void loadKanQiuList() {
        // Each call builds a new requester with its own listener. The listener reads pageNum when
        // the response arrives, not the page the request was sent with.
        BBSManagerV2 mRequester = Requester.createProxyRequester(BBSManagerV2.class, new RequestListener() {

            @Override
            public void handlerSuccess(Object result) {
                showKanQiu((BBSItemOfHim) result);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activityContext, code);
                // On a first-page failure both pull listeners are marked finished. Unlike the
                // other tabs, the current rows and adapter are kept and no empty view is shown.
                if (pageNum == 1) {
                    loadMoreListener.setFinished(true);
                    refreshListener.setFinished(true);
                }
                hideLoadDataAnim();
            }

            protected void showKanQiu(final BBSItemOfHim data) {
                // An empty list with errCode 0 also takes this branch, so showBbsItems clears page
                // 1 and sets no more data. The else branch is reached only when errCode is not 0.
                if (null != data && data.getBbsList() != null && data.getErrCode() == 0) {
                    showList();
                    showBbsItems(data.getBbsList());
                    // The four stats and the click on the distance text are set only while the
                    // table is visible. The click opens the description page URL taken from this
                    // response.
                    if (kanQiuTable.getVisibility() == View.VISIBLE) {
                        kanQiuCountText.setText(data.getKanQiuShu());
                        winRateText.setText(data.getWinRate());
                        earningsRateText.setText(data.getEarningsRate());
                        distanceText.setText(data.getDistanceToExpert());
                        distanceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebLauncher.init(activityContext).openWebPage(data.getDistanceToExpertDescriptionPageUrl(), "与专家距离说明");
                            }
                        });
                    }
                } else if (null != data && data.getBbsList() != null && data.getBbsList().size() == 0) {//判断是否为空
                    if (pageNum == 1) {
                        showEmptyView();
                    }
                }
                // This runs on every success path, including a response that matches neither
                // branch, such as null data.
                hideLoadDataAnim();
            }

        });
        // The token comes from the application's current user here, while the mention and fan
        // requests use the currentUser field.
        mRequester.getMyKanQiuList(SportsApplication.getInstance().getHWUser().getUserToken(), pageNum);
    }

    /**
     * loadMyBbsList(我的帖子)<br>
     */
    private void loadMyBbsList() {
        BBSManager bbsManager = Requester.createProxyRequester(BBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                showMyBbs((TList<BBSListItem>) result);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activityContext, code);
                if (pageNum == 1) {
                    // On a first-page failure an empty list and adapter replace the current rows
                    // before the empty view is shown. The adapter is kept in bbsAdapter, so the
                    // next page fills and notifies the one that is shown.
                    bbsItems = new ArrayList<BBSListItem>();
                    bbsAdapter = new FeedListAdapter(activityContext, bbsItems);
                    listView.setAdapter(bbsAdapter);
                    loadMoreListener.setFinished(true);
                    refreshListener.setFinished(true);
                    showEmptyView();
                }
                hideLoadDataAnim();
            }

            protected void showMyBbs(final TList<BBSListItem> data) {
                // Follows the same rule as showKanQiu. A list with errCode 0 is shown even when
                // empty, and an empty list with any other code shows the empty view only on page
                // 1. Anything else leaves the rows as they are.
                if (null != data && data.getValue() != null && data.getErrCode() == 0) {
                    showList();
                    showBbsItems(data.getValue());
                } else if (null != data && data.getValue() != null && data.getValue().size() == 0) {    //判断是否为空
                    if (pageNum == 1) {
                        showEmptyView();
                    }
                }

                hideLoadDataAnim();
            }
        });
        bbsManager.getMyBBSList(SportsApplication.getInstance().getHWUser().getUserToken(), pageNum);
    }

    /**
     * showList(显示列表，隐藏空视图)<br>
     */
    protected void showList() {

        // Every successful response with errCode 0 calls this before filling rows.
        normalLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * showEmptyView(显示空视图，隐藏列表)<br>
     */
    protected void showEmptyView() {
        // Callers use this only for page 1, so a failed or empty later page keeps the rows already
        // loaded.
        normalLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    /**
     * loadAtMeList(@我的列表)<br>
     */
    private void loadAtMeList() {
        PersonalCenterManager pManager = Requester.createProxyRequester(PersonalCenterManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                showAtMe((TList<BBSComment>) result);
            }

            @Override
            public void handlerError(int code) {

                ToastUtil.showErrorCode(activityContext, code);
                if (pageNum == 1) {
                    // This is the same first-page reset as the posts tab: an empty list and new
                    // adapter replace what was shown, and the next successful page fills that
                    // adapter.
                    commentItems = new ArrayList<BBSComment>();
                    commentAdapter = new CommentListAdapter(activityContext, commentItems);
                    listView.setAdapter(commentAdapter);
                    loadMoreListener.setFinished(true);
                    refreshListener.setFinished(true);
                    showEmptyView();
                }
                hideLoadDataAnim();
            }

            protected void showAtMe(final TList<BBSComment> data) {
                if (null != data && data.getValue() != null && data.getErrCode() == 0) {
                    showList();
                    showComments(data.getValue());
                } else {
                    LogUtil.log("aaaa", pageNum + "===");
                    if (null != data && data.getValue() != null && data.getValue().size() == 0) {    //判断是否为空
                        if (pageNum == 1) {
                            showEmptyView();
                        }
                    }
                }
                hideLoadDataAnim();
            }
        });
        // This reads currentUser, so initDataAbstract must have assigned it before a mention or
        // fan load starts.
        pManager.getAtMeList(currentUser.getUserToken(), pageNum);
    }

    /**
     * loadFansList(粉丝和关注)<br>
     *
     * @param type 1:关注 2:粉丝
     */
    private void loadFansList(int type) {
        PersonalCenterManager pManager = Requester.createProxyRequester(PersonalCenterManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {
                showFans((TList<BBSFuns>) result);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activityContext, code);
                if (pageNum == 1) {
                    fansItems = new ArrayList<BBSFuns>();
                    followerAdapter = new FollowerAdapter(activityContext, fansItems);
                    listView.setAdapter(followerAdapter);
                    loadMoreListener.setFinished(true);
                    refreshListener.setFinished(true);
                    showEmptyView();
                }
                hideLoadDataAnim();
            }

            protected void showFans(final TList<BBSFuns> data) {
                if (null != data && data.getValue() != null && data.getErrCode() == 0) {
                    showList();
                    // The qualified call reaches the activity's showFans(ArrayList). An
                    // unqualified call would resolve to this listener's own showFans(TList), which
                    // does not accept the list.
                    UserCenterMyBBSActivity.this.showFans(data.getValue());
                } else if (null != data && data.getValue() != null && data.getValue().size() == 0) {    //判断是否为空
                    if (pageNum == 1) {
                        showEmptyView();
                    }
                }
                hideLoadDataAnim();
            }
        });
        // type picks fans (2) or follows (1). Either way the response goes to the same list and
        // adapter.
        pManager.getBBSFuns(currentUser.getUserToken(), type, pageNum);
    }

    /**
     * showBbsItems(显示帖子列表)<br>
     *
     * @param data
     */
    protected void showBbsItems(List<BBSListItem> data) {
        // A null list or adapter, as after resetListState or on the first load, is replaced by a
        // new pair attached to the list view before rows are added.
        if (bbsItems == null || null == bbsAdapter) {
            bbsItems = new ArrayList<BBSListItem>();
            bbsAdapter = new FeedListAdapter(activityContext, bbsItems);
            listView.setAdapter(bbsAdapter);
        }
        // Page 1 replaces the rows and later pages append. For example, page 1 brings 10 posts,
        // giving 10 rows; page 2 brings 10 more, giving 20; page 3 brings none, so the 20 rows
        // stay and no more data is set.
        if (pageNum == 1) {
            bbsItems.clear();
        }
        bbsItems.addAll(data);
        bbsAdapter.notifyDataSetChanged();
        // Unlike showComments and showFans, this completes the refresh on every page.
        listView.onRefreshComplete(true);
        // Only a page with no rows stops further loading; a short but non-empty page still allows
        // another pull-up.
        if (data.size() == 0) {
            listView.setNoMoreData(true);
        } else {
            listView.setNoMoreData(false);
        }
    }

    /**
     * showComments(显示评论)<br>
     *
     * @param data
     */
    protected void showComments(ArrayList<BBSComment> data) {
        if (commentItems == null || null == commentAdapter) {
            commentItems = new ArrayList<BBSComment>();
            commentAdapter = new CommentListAdapter(activityContext, commentItems);
            listView.setAdapter(commentAdapter);
        }
        if (pageNum == 1) {
            commentItems.clear();
        }
        commentItems.addAll(data);
        commentAdapter.setData(commentItems);
        commentAdapter.notifyDataSetChanged();
        // Here the refresh is completed only for page 1.
        if (pageNum == 1) {
            listView.onRefreshComplete(true);
        }
        if (data.size() == 0) {
            listView.setNoMoreData(true);
        } else {
            listView.setNoMoreData(false);
        }
    }

    /**
     * showFans(粉丝和关注)<br>
     *
     * @param data
     */
    protected void showFans(ArrayList<BBSFuns> data) {
        // As in showBbsItems, a missing list or adapter is rebuilt and attached; fans and follows
        // share this pair.
        if (fansItems == null || null == followerAdapter) {

            fansItems = new ArrayList<BBSFuns>();
            followerAdapter = new FollowerAdapter(activityContext, fansItems);
            listView.setAdapter(followerAdapter);
        }
        if (pageNum == 1) {
            fansItems.clear();
        }
        fansItems.addAll(data);
        followerAdapter.setData(fansItems);
        followerAdapter.notifyDataSetChanged();
        if (pageNum == 1) {
            listView.onRefreshComplete(true);
        }
        // Only a page with no rows sets no more data, and any row brings loading back.
        if (data.size() == 0) {
            listView.setNoMoreData(true);
        } else {
            listView.setNoMoreData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks the list view to start a refresh. The null check covers a resume before
        // initListeners has found the view.
        if (listView != null)
            listView.startRefresh();

    }

    /**
     * This is a public entry for the same refresh that onResume starts. It does nothing while
     * listView is unset.
     */
    public void refreshData() {
        if (listView != null) {
            listView.startRefresh();
        }
    }
}
