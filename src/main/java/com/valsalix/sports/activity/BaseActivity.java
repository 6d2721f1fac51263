/*
 * Base for the app's screens. onCreate records the activity in ActivityStack, tints the status bar
 * and runs initComponents, which calls initViews, findViews, initListeners, initTitle and
 * initDataAbstract in that order. It acts as click listener for title-bar controls, wraps starting
 * and finishing in slide transitions, and owns one reusable progress dialog. A loading overlay is
 * requested with markLoadDataPending, added over android.R.id.content at the next onResume and
 * removed by hideLoadDataAnim; onPause drops a request not yet shown. User and login helpers read
 * the current user from SportsApplication.
 */
package com.valsalix.sports.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.ActivityStack;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.DensityUtil;

import java.util.Observable;
import java.util.Observer;

import qiu.niorgai.StatusBarCompat;

/**
 * 继承自AppCompatActivity
 */
public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, Observer {

    /**
     * Restarted on each resume and stopped on each pause whenever it is non-null.
     */
    private AnimationDrawable titleAnim = null;
    /**
     * Created on first use and shared by showLoading and showProcessingDialog, so a setting made
     * by one carries over to the other.
     */
    private ProgressDialog progressDialog;

    protected Context activityContext;

    protected View titleBar;
    protected ImageView titleBarBackBtn;
    protected ImageView titleBarRightIv;
    protected TextView titleBarMiddleTv;
    protected TextView titleBarOtherBtn;
    protected LinearLayout titleBarOtherLayout;

    /**刷新动画*/
    private ViewGroup loadDataView;
    private AnimationDrawable loadDataAnim;
    private FrameLayout contentFrame;
    /**
     * Set by markLoadDataPending, cleared by showLoadDataAnim or onPause, and read in onResume.
     */
    private boolean loadDataPending = false;

    private final SparseArray<View> viewCache = new SparseArray<>();

    private boolean pendingFlag = false;

    private String placeholderText = "";
    /**
     * Log tag used when findView reports a failed cast.
     */
    private String logTag = "BaseActivity";





    /**
     * 类似一个构造函数，在此初始化一部分信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //赋值Context 压栈入栈，添加状态栏颜色
        activityContext = BaseActivity.this;
        // Removed again in finish, so the entry stays until finish is called.
        ActivityStack.getInstance().push(BaseActivity.this);
        StatusBarCompat.setStatusBarColor(BaseActivity.this,getResources().getColor(R.color.white), 80);
        // The init hooks run inside onCreate, so a layout that a subclass sets after
        // super.onCreate is not yet in place for views those hooks look up.
        initComponents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay appears only if the request was made while the activity was not resumed,
        // since onPause clears it; for example, a request made in initDataAbstract during onCreate
        // shows at the first onResume.
        restartAnim();
        if(loadDataPending){
            showLoadDataAnim();
        }
    }

    /**
     * 重新执行动画
     */
    private void restartAnim() {
        //投递到主线程消息队列中执行
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread's queue so it runs after the current lifecycle call
                // returns; stopping first makes start replay from the first frame, because
                // AnimationDrawable.start does nothing while the animation is running.
                if (titleAnim != null) {
                    if(titleAnim.isRunning()){
                        titleAnim.stop();
                    }
                    titleAnim.start();
                }
            }
        });
    }

    /**
     * Stops the title animation, drops a pending overlay request and hides the soft keyboard
     * through the decor view's window token.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(titleAnim!=null){
            titleAnim.stop();
        }
        if(loadDataPending){
            loadDataPending = false;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow()
                                .getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置标题栏左中基础内容
     */
    protected void setupTitleBar(boolean isBack, String middleTitle, boolean isOtherBtn) {
        // The current layout must contain title_bar, or the lookups below throw a
        // NullPointerException; each call looks the controls up again into the protected fields.
        titleBar = findViewById(R.id.title_bar);
        titleBarBackBtn = titleBar.findViewById(R.id.title_bar_back_btn);
        titleBarRightIv = titleBar.findViewById(R.id.title_bar_right_iv);
        titleBarMiddleTv = titleBar.findViewById(R.id.title_bar_middle_tv);
        titleBarOtherBtn = titleBar.findViewById(R.id.title_bar_other_btn);
        titleBarOtherLayout = titleBar.findViewById(R.id.ll_bar_other_btn);

        // With isBack false, the back button keeps its layout visibility and gets no listener.
        if (isBack) {
            titleBarBackBtn.setVisibility(View.VISIBLE);
            titleBarBackBtn.setOnClickListener(BaseActivity.this);
        }

        titleBarMiddleTv.setText(middleTitle);

        // All three right-side controls are made visible and report clicks to onClick; otherwise
        // the container is INVISIBLE, so it still takes up its space.
        if (isOtherBtn) {
            titleBarOtherBtn.setVisibility(View.VISIBLE);
            titleBarOtherBtn.setOnClickListener(BaseActivity.this);

            titleBarOtherLayout.setVisibility(View.VISIBLE);
            titleBarOtherLayout.setOnClickListener(this);

            titleBarRightIv.setVisibility(View.VISIBLE);
            titleBarRightIv.setOnClickListener(BaseActivity.this);
        } else {
            titleBarOtherLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like setupTitleBar, but icon chooses one right-side control: true shows the text button and
     * hides the image, false does the reverse; both still get this activity as listener.
     */
    protected void setupTitleBarWithRight(boolean isBack, String middleTitle, boolean isOtherBtn, boolean icon) {
        titleBar = findViewById(R.id.title_bar);
        titleBarBackBtn = titleBar.findViewById(R.id.title_bar_back_btn);
        titleBarRightIv = titleBar.findViewById(R.id.title_bar_right_iv);
        titleBarMiddleTv = titleBar.findViewById(R.id.title_bar_middle_tv);
        titleBarOtherBtn = titleBar.findViewById(R.id.title_bar_other_btn);
        titleBarOtherLayout = titleBar.findViewById(R.id.ll_bar_other_btn);

        if (isBack) {
            titleBarBackBtn.setVisibility(View.VISIBLE);
            titleBarBackBtn.setOnClickListener(BaseActivity.this);
        }

        titleBarMiddleTv.setText(middleTitle);

        if (isOtherBtn) {
            titleBarOtherLayout.setVisibility(View.VISIBLE);
            titleBarOtherLayout.setOnClickListener(BaseActivity.this);
            if (icon){
                titleBarOtherBtn.setVisibility(View.VISIBLE);
                titleBarOtherBtn.setOnClickListener(BaseActivity.this);

                titleBarRightIv.setVisibility(View.GONE);
                titleBarRightIv.setOnClickListener(BaseActivity.this);
            }else {
                titleBarOtherBtn.setVisibility(View.GONE);
                titleBarOtherBtn.setOnClickListener(BaseActivity.this);

                titleBarRightIv.setVisibility(View.VISIBLE);
                titleBarRightIv.setOnClickListener(BaseActivity.this);
            }

        } else {
            titleBarOtherLayout.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Unlike the other setups, this hides the back button with INVISIBLE when isBack is false and
     * gives a click listener only to the right container; here icon true shows the image and false
     * shows the text button.
     */
    protected void setupTitleBarAlt(boolean isBack, String middleTitle, boolean isOtherBtn, boolean icon) {
        titleBar = findViewById(R.id.title_bar);
        titleBarBackBtn = titleBar.findViewById(R.id.title_bar_back_btn);
        titleBarRightIv = titleBar.findViewById(R.id.title_bar_right_iv);
        titleBarMiddleTv = titleBar.findViewById(R.id.title_bar_middle_tv);
        titleBarOtherBtn = titleBar.findViewById(R.id.title_bar_other_btn);
        titleBarOtherLayout = titleBar.findViewById(R.id.ll_bar_other_btn);

        if (isBack) {
            titleBarBackBtn.setVisibility(View.VISIBLE);
            titleBarBackBtn.setOnClickListener(BaseActivity.this);
        } else {
            titleBarBackBtn.setVisibility(View.INVISIBLE);
        }


        titleBarMiddleTv.setText(middleTitle);

        if (isOtherBtn) {
            titleBarOtherLayout.setVisibility(View.VISIBLE);
            titleBarOtherLayout.setOnClickListener(BaseActivity.this);
            if (icon) {
                titleBarRightIv.setVisibility(View.VISIBLE);
                titleBarOtherBtn.setVisibility(View.GONE);
            }else{
                titleBarRightIv.setVisibility(View.GONE);
                titleBarOtherBtn.setVisibility(View.VISIBLE);
            }

        } else {
            titleBarOtherLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; a subclass override keeps finish-on-back only if
        // it calls super.
        if (v.getId() == R.id.title_bar_back_btn) {
            finish();
        }
    }

    /**
     * Every start from this activity, including openActivity, and checkLogin when it is given this
     * activity, slides the new screen in from the right.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    public void openActivity(Context pack, Class<?> cls) {
        Intent intent = new Intent(pack, cls);
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    @Override
    public void finish() {
        // Pairs with the push in onCreate; the transition reverses the entry slide.
        super.finish();
        ActivityStack.getInstance().removeActivity(BaseActivity.this);
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_right_out);
    }

    /**
     * Initialize.
     */
    protected void initComponents() {
        // findViews runs after initViews and before initListeners, so listeners can use the views
        // it found; initTitle runs before initDataAbstract.
        initViews();
        findViews();
        initListeners();
        initTitle();
        initDataAbstract();
    }


    /**
     * Display loading.
     */
    protected void showLoading(String message) {
        // Nothing is shown while the activity is finishing. A null message falls back to a default
        // text, and a dialog already on screen just gets the new message.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
            }
            String loadingMsg = message == null ? "请稍侯....." : message;
            progressDialog.setMessage(loadingMsg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
    public void showProcessingDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(BaseActivity.this);
            }
            String loadingMsg = "处理中.....";
            progressDialog.setMessage(loadingMsg);
            // Outside touches don't dismiss it, and because the dialog is shared this stays in
            // effect for later showLoading calls.
            progressDialog.setCanceledOnTouchOutside(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
    public void dismissProgressDialog(){
        if(progressDialog!=null){
            // Dismisses the dialog but keeps the instance for the next show.
            progressDialog.dismiss();
        }
    }
    public void dismissProcessingDialog(){
        dismissProgressDialog();
    }

    /**
     * Initialize all views.
     */
    protected abstract void initViews();

    /**
     * Initialize all listeners.
     */
    protected abstract void initListeners();

    /**
     * Initialize all data.
     */
    protected abstract void initDataAbstract();

    /**
     * Initialize title.
     */
    protected void initTitle() {
    }

    /**
     * Looks up the views that initListeners uses; runs right after initViews.
     */
    protected void findViews() {
    }

    /**
     * The generic return lets callers assign to a View subtype without writing a cast;
     * findViewById gives null when the id is not in the layout.
     */
    public final <E extends View> E findView(int id) {
        try {
            //noinspection unchecked
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            LogUtil.error(logTag, "Could not cast View to concrete class. " + ex);
            throw ex;
        }
    }





    /**
     * Each call inflates a fresh overlay and adds it as the top child of the content frame, with a
     * 44dp top margin converted to pixels, which leaves that strip uncovered.
     */
    private void showLoadDataAnim() {
        contentFrame = findViewById(android.R.id.content);
        loadDataView = (ViewGroup) View.inflate(activityContext, R.layout.base_loaddata_anim,null);
        loadDataView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadDataView.getLayoutParams();
        params.setMargins(0, DensityUtil.dip2px(activityContext, 44.0F), 0, 0);
        loadDataView.setLayoutParams(params);
        contentFrame.addView(loadDataView);
        loadDataAnim = (AnimationDrawable) loadDataView.findViewById(R.id.iv_refresh_anim).getBackground();
        loadDataAnim.start();
        // Clearing the request here stops the next onResume from adding a second overlay.
        loadDataPending = false;
    }

    public void hideLoadDataAnim(){
        // Does nothing if no overlay was ever shown; otherwise stops the animation and removes the
        // most recently added overlay.
        if(loadDataAnim!=null){
            loadDataAnim.stop();
            contentFrame.removeView(loadDataView);
        }
    }

    public void markLoadDataPending(){
        // The overlay appears at the next onResume, not straight away.
        loadDataPending = true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback that only logs the data it receives.
        LogUtil.debug("LHF", "BaseActivity.update:" + data);
    }

    /**
     * 为View设置当前Activity的点击监听
     */
    public void setOnClickTo(@NonNull View view){
        view.setOnClickListener(this);
    }

    //用户token null时返回空字符串
    public String getUserTokenOrEmpty(){
        // Returns an empty string when no user is logged in or the user has no token; getUserInfo
        // is read up to three times.
        return getUserInfo() == null || getUserInfo().getUserToken() == null ? "" : getUserInfo().getUserToken();
    }

    /**
     * The logged-in user, or null.
     */
    public HWUser getUserInfo() {
        return SportsApplication.getInstance().getHWUser();
    }

    public boolean checkLogin(Context context, boolean goLogin) {
        // With no user, returns false and, if goLogin is set, opens LoginActivity from the given
        // context; a logged-in user gets true and no navigation.
        if (getUserInfo() == null) {
            if (goLogin) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
            return false;
        }
        return true;
    }

}
