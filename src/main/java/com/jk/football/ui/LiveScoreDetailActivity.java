/*
 * Shows one match identified by a match key and an id passed through `start`. The match detail is
 * loaded from the server and refreshed every six seconds by a `java.util.Timer` that posts to a
 * `Handler`, which calls `loadDetail` again. Each reply is bound into the header, but only the
 * first reply picks the display mode (score, television or animation); after that the mode changes
 * only by user action. In animation mode the stream URL from the detail is loaded into a WebView.
 * A follow/unfollow star is driven by `LiveMatchStore`, whose callbacks flip the stored flag. Back
 * input leaves any non-score mode before closing the screen.
 */
package com.jk.football.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.valsalix.sports.Base.BaseFragment;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.score.paging.LiveMatchStore;
import com.valsalix.sports.network.bean.JkLiveScoreDetail;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveScoreDetailActivity extends BaseActivity implements LiveMatchStore.StoreListener {
    /**
     * Display modes held in `displayMode`; `switchMode` maps each one to a set of visible and
     * hidden views.
     */
    private static final int MODE_SCORE = 1;
    private static final int MODE_TELEVISION = 2;
    private static final int MODE_ANIMATION = 3;

    private FrameLayout headerLayout;
    private SegmentTabLayout tabLayout;

    private List<String> tabTitles;
    private List<BaseFragment> tabFragments;
    private TextView matchNameView, matchTimeView, hostNameView, guestNameView, timeView, scoreView;
    private ImageView hostImage, guestImage, collapseFullScreenButton, expandFullScreenButton;
    private WebView webView;
    private View progressBar, scoreLayout, liveButtonTab, answerNumTipLayout;

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private ImageView collectionButton;
    private String hostName, guestName;
    private String matchKey;
    private String matchId;

    /**
     * Starts in score mode and is read by the back handling, the touch listener and the header
     * click to decide behaviour.
     */
    private int displayMode = MODE_SCORE;
    /**
     * Mirrors the server's follow state; set from each detail reply and inverted in `onSuccess`.
     */
    private boolean isStored = false;
    private LiveMatchStore store = new LiveMatchStore();
    private TextView animationButton;
    private DisplayMetrics displayMetrics;
    private TextView tvAnsweredNumTip;
    private TextView tvRedPacketTip;
    private LinearLayout belowLayout;
    private JkLiveScoreDetail scoreDetail;
    private Integer appId;
    private String accountType, userId, userSig, chatGroup;

    /**
     * 页面启动入口
     */
    public static void start(Context context, String key , String id) {
        // The extra keys "matchKey" and "mid" must match the ones read back in `initViews`.
        Intent intent = new Intent(context, LiveScoreDetailActivity.class);
        intent.putExtra("matchKey", key);
        intent.putExtra("mid", id);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The status bar colour is set before the content view is inflated.
        qiu.niorgai.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.clo_1d2338));
        setContentView(R.layout.activity_live_score_detail);
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.score_live_detail_tabs));
        matchKey = getIntent().getStringExtra("matchKey");
        // The match id goes only to the score-event fragment, while the match key is used for
        // detail loading and following.
        matchId = getIntent().getStringExtra("mid");
    }

    @Override
    protected void initListeners() {
        // The views must come after `setContentView` in `initViews`, or `findViewById` returns
        // null and every later call on these fields fails.
        headerLayout = findViewById(R.id.header_layout);
        tabLayout = findViewById(R.id.sliding_tab_layout);
        tabLayout.setVisibility(View.GONE);
        matchNameView = findViewById(R.id.tv_match_name);
        matchTimeView = findViewById(R.id.tv_match_time);
        hostImage = findViewById(R.id.iv_host);
        guestImage = findViewById(R.id.iv_guest);
        hostNameView = findViewById(R.id.tv_matchHost);
        guestNameView = findViewById(R.id.tv_matchGuest);
        timeView = findViewById(R.id.tv_time);
        scoreView = findViewById(R.id.tv_score);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        scoreLayout = findViewById(R.id.rl_score);
        liveButtonTab = findViewById(R.id.fl_live_btn_tab);
        answerNumTipLayout = findViewById(R.id.fl_answer_num_tip);

        titleLayout = findViewById(R.id.rl_title);
        backButton = findViewById(R.id.iv_back_btn);
        collectionButton = findViewById(R.id.iv_collection_btn);
        animationButton = findViewById(R.id.tv_dong_hua_zhi_bo);
        tvAnsweredNumTip = findViewById(R.id.tv_answered_num_tip);
        tvRedPacketTip = findViewById(R.id.tv_answer_red_packet_tip);

        collapseFullScreenButton = findViewById(R.id.iv_full_screen);
        expandFullScreenButton = findViewById(R.id.iv_full_screen2);
        belowLayout = findViewById(R.id.ll_below);

        // Must be assigned before `adjustHeaderSize`, which divides its width.
        displayMetrics = getResources().getDisplayMetrics();

        adjustHeaderSize();
        // Also starts the first detail load and the six-second refresh timer.
        initTabs();
    }

    @Override
    protected void initTitle() {
        headerLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        animationButton.setOnClickListener(this);
        collapseFullScreenButton.setOnClickListener(this);
        expandFullScreenButton.setOnClickListener(this);

        // Returning false lets the WebView still receive the touch, so the page stays interactive
        // while the title bar is toggled.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (displayMode) {
                        case MODE_TELEVISION:
                        case MODE_ANIMATION:
                            // Tapping toggles the title bar only in television or animation mode;
                            // in score mode the bar is left as `switchMode` set it.
                            titleLayout.setVisibility(titleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            titleLayout.setBackgroundColor(Color.parseColor("#66313131"));
                            break;
                    }
                }
                return false;
            }
        });

        // Follow and unfollow results come back through `onSuccess` and `onError` below.
        store.setListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.header_layout:
                switch (displayMode) {
                    case MODE_TELEVISION:
                    case MODE_ANIMATION:
                        titleLayout.setVisibility(titleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        titleLayout.setBackgroundColor(Color.parseColor("#66313131"));
                        break;
                }
                break;

            case R.id.iv_back_btn:
                // In a non-score mode the back button first returns to score mode; only a press in
                // score mode closes the activity.
                if (displayMode != MODE_SCORE) {
                    switchMode(MODE_SCORE);
                    return;
                }
                finish();
                break;
            case R.id.iv_collection_btn:
                // The request chosen depends on the current flag. The flag itself is changed only
                // when the store reports success.
                if (isStored) {
                    store.cancelStoreLiveMatch(this, getUserTokenOrEmpty(), matchKey);
                } else {
                    store.storeLiveMatch(this, getUserTokenOrEmpty(), matchKey);
                }
                break;
            case R.id.tv_dong_hua_zhi_bo:       //切换到动画直播
                switchMode(MODE_ANIMATION);
                break;
            case R.id.iv_full_screen:       //收起全屏
                collapseFullScreen();
                break;
            case R.id.iv_full_screen2:          //展开全屏
                expandFullScreen();
                break;
        }
    }

    /**
     * Restores the header at full computed size and the area below it, and swaps which full-screen
     * button is visible.
     */
    private void expandFullScreen() {
        adjustHeaderSize();
        headerLayout.setVisibility(View.VISIBLE);
        belowLayout.setVisibility(View.VISIBLE);
        collapseFullScreenButton.setVisibility(View.VISIBLE);
        expandFullScreenButton.setVisibility(View.GONE);
    }

    /**
     * Hides the header and lower area together; the only visible way back is
     * `expandFullScreenButton`.
     */
    private void collapseFullScreen() {
        headerLayout.setVisibility(View.GONE);
        belowLayout.setVisibility(View.GONE);
        collapseFullScreenButton.setVisibility(View.GONE);
        expandFullScreenButton.setVisibility(View.VISIBLE);
    }

    private void adjustHeaderSize() {
        // Scales a 960×540 box to the screen width, keeping a 16:9 ratio. For a width of 1080 px
        // the ratio is 1.125, giving 1080 × 607 after the cast truncates 607.5.
        float scaleRatio = displayMetrics.widthPixels / 960f;
        headerLayout.getLayoutParams().width = (int) (960f * scaleRatio);
        headerLayout.getLayoutParams().height = (int) (540f * scaleRatio);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: leave a non-score mode before leaving the screen.
        if (displayMode != MODE_SCORE) {
            switchMode(MODE_SCORE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void initDataAbstract() {

    }

    private void initTabs() {
        tabFragments = new ArrayList<>();
        // Only one fragment is created, the score-event list for this match id.
        tabFragments.add(ScoreEventFragment.newInstance(matchId));

        // Fragments are shown in the `R.id.content` container. The tab bar itself was hidden in
        // `initListeners`.
        tabLayout.setTabData(tabTitles.toArray(new String[0]), this, R.id.content, (ArrayList) tabFragments);
        loadDetail();
        // The first automatic refresh comes 6 seconds after this initial load and repeats every 6
        // seconds, running on the timer's own thread.
        refreshTimer.schedule(refreshTask, 6 * 1000, 6 * 1000);
    }

    @SuppressLint("HandlerLeak")
    private void loadDetail() {
        // A null reply or a non-zero error code only shows a message. `bindDetail` runs only for
        // error code 0, so the screen keeps its last good data.
        JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleDetail((JkLiveScoreDetail) object);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activityContext, code);
            }

            public void handleDetail(JkLiveScoreDetail obj) {
                if (obj != null) {
                    if (obj.getErrCode() == 0) {
                        bindDetail(obj);
                    } else {
                        ToastUtil.showErrorMessage(activityContext, obj.getErrString());
                    }
                } else {
                    ToastUtil.showErrorMessage(activityContext, "网络返回数据错误");
                }
            }
        });
        // An empty token is sent when no user token is available, so the detail can still load
        // while logged out.
        requester.getLiveScoreDetail(getUserTokenOrEmpty(), matchKey);
    }

    /**
     * Counts completed binds so that the display mode is chosen only from the first reply and
     * refreshes do not override the user's choice.
     */
    private int bindCount = 0;

    private void bindDetail(JkLiveScoreDetail obj) {
        appId = Integer.valueOf(obj.getAppId());
        accountType = obj.getAccountType();
        userId = String.valueOf(obj.getUserId());
        userSig = obj.getUserSig();
        chatGroup = obj.getAssueGroup();

        scoreDetail = obj;
        matchNameView.setText(obj.getGameName());
        matchTimeView.setText(obj.getMatchTime());
        // Only the exact string "1" counts as followed; any other value, including null, sets the
        // empty star.
        isStored = "1".equals(obj.getHasStored());
        if (isStored) {
            setStarIcon(R.drawable.ic_live_store_star);
        } else {
            setStarIcon(R.drawable.ic_live_un_store_star);
        }

        ImageLoader2.loadImage(activityContext, obj.getHostImg(), R.drawable.ic_launcher, hostImage);
        ImageLoader2.loadImage(activityContext, obj.getGuestImg(), R.drawable.ic_launcher, guestImage);
        hostName = obj.getHost();
        guestName = obj.getGuest();
        hostNameView.setText(obj.getHost());
        guestNameView.setText(obj.getGuest());

        //根据直播状态显示或隐藏动画直播按钮，00 时同时隐藏相关tab
        switch (obj.getSteamState()) {
            // Only "00" also hides the live button tab. For the other codes, a second character of
            // "1" shows the animation button and "0" hides it. Values not listed leave both views
            // as they were.
            case "00":
                liveButtonTab.setVisibility(View.GONE);
                animationButton.setVisibility(View.GONE);
                break;
            case "01":
                animationButton.setVisibility(View.VISIBLE);
                break;
            case "10":
                animationButton.setVisibility(View.GONE);
                break;
            case "11":
                animationButton.setVisibility(View.VISIBLE);
                break;
            case "20":
                animationButton.setVisibility(View.GONE);
                break;
            case "21":
                animationButton.setVisibility(View.VISIBLE);
                break;
        }
        timeView.setText(obj.getTime());
        scoreView.setText(obj.getScore());

        //比分改变颜色
        if (1 == obj.getMatchState()) {
            // Once set, this colour is never reset in this class, even if a later refresh reports
            // another match state.
            scoreView.setTextColor(Color.parseColor("#ffe748"));
        }
        if (bindCount == 0) {
            if (1 == obj.getVideoMode()) {    //视频直播
                switchMode(MODE_TELEVISION);
            } else if (2 == obj.getVideoMode()) {
                switchMode(MODE_TELEVISION);
                // `switchMode` has just made this layout visible, so hiding it must come after
                // that call.
                answerNumTipLayout.setVisibility(View.GONE);    //不显示答题按钮
            } else {          //普通比分直播
                switchMode(MODE_SCORE);
            }
        }

        bindCount++;
    }

    /**
     * Checked on every timer tick; while it is true each tick asks the handler for a reload.
     */
    private boolean refreshEnabled = true;
    private Timer refreshTimer = new Timer();
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (refreshEnabled) {
                // Posting message 0 moves the reload from the timer thread to the handler's
                // thread, where `loadDetail` can touch the views.
                messageHandler.sendEmptyMessage(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new ticks, and clearing the handler's queue drops any reload
        // already posted.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
        refreshTask = null;
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    /**
     * 切换展示模式
     */
    private void switchMode(int mode) {
        // Assigned before the view changes so that touch and back handling see the new mode
        // immediately.
        displayMode = mode;
        switch (displayMode) {
            case MODE_SCORE:
                answerNumTipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                collapseFullScreenButton.setVisibility(View.GONE);
                break;
            case MODE_TELEVISION:
                answerNumTipLayout.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.GONE);
                liveButtonTab.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);    //视频直播下隐藏顶部标题栏
                webView.setVisibility(View.GONE);
                collapseFullScreenButton.setVisibility(View.VISIBLE);
                break;
            case MODE_ANIMATION:
                webView.setVisibility(View.VISIBLE);
                answerNumTipLayout.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.GONE);
                liveButtonTab.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);   //动画直播下隐藏顶部标题栏
                collapseFullScreenButton.setVisibility(View.GONE);
                // The animation URL comes from the last bound detail. If no detail has arrived
                // yet, or it has no stream, the WebView is shown without loading anything.
                if (scoreDetail != null && !TextUtils.isEmpty(scoreDetail.getAnimationStream())) {
                    loadAnimation(scoreDetail.getAnimationStream());
                }
                break;
        }
    }

    private void loadAnimation(String url) {
        // Shown immediately and then driven by the WebView client's page start and finish
        // callbacks.
        progressBar.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // Wide viewport together with overview mode makes the page lay out at its own width and
        // then zoom out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Called on each switch into animation mode, so returning to that mode reloads the page.
        webView.loadUrl(url);
    }

    @Override
    public void onSuccess(TResultSet obj) {
        // `onSuccess` does not inspect which request finished; it inverts `isStored`, relying on
        // the flag still matching the request just sent.
        if (isStored) {
            isStored = false;
            ToastUtil.showToast(activityContext, "取消关注成功");
            setStarIcon(R.drawable.ic_live_un_store_star);
        } else {
            isStored = true;
            ToastUtil.showToast(activityContext, "关注成功");
            setStarIcon(R.drawable.ic_live_store_star);
        }
    }

    @Override
    public void onError(TResultSet obj) {
        // Shows the store's error text; `isStored` and the star icon are left unchanged.
        ToastUtil.showToast(activityContext, obj.getErrString());
    }

    private void setStarIcon(@DrawableRes int icon) {
        // Any exception from setting the image is caught and printed, so a bad resource leaves the
        // old icon instead of stopping the caller.
        try {
            collectionButton.setImageResource(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the thread that constructed the activity.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Static, and holding the activity only through a `WeakReference`, so queued messages do not
     * keep a destroyed activity alive; a cleared reference makes `handleMessage` do nothing.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<LiveScoreDetailActivity> activityRef;

        public MessageHandler(LiveScoreDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveScoreDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Message 0 is the only code handled; it reloads the match detail.
                case 0:
                    activity.loadDetail();
                    break;
            }
        }
    }
}
