/*
 * Base screen that keeps the app in portrait with no title bar, tints the status bar, and records
 * each instance in a shared activity stack from creation until destruction. A subclass supplies
 * its content through getLayout, which may return a layout resource id or a ready View. onCreate
 * then calls initView, initListener and initData in that order. Starting another screen slides it
 * in from the right, and finish slides it back out.
 */
package com.jk.football.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.valsalix.sports.ActivityStack;
import com.jk.football.R;

import qiu.niorgai.StatusBarCompat;

public abstract class BaseActivity extends AppCompatActivity implements BasePage {
    /**
     * Set to this in onCreate, so it is null until the activity has been created.
     */
    public Context activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to stay ahead of
        // the layout step below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕旋转，不管手机是什么位置，应用位置是竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Hook that runs before any content is set, so a subclass can still adjust the window
        // here.
        onPreCreate();
        activity = this;

        ActivityStack.getInstance().push(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), 0x50);

        // getLayout may be called twice here. An Integer is unboxed to a layout id, and anything
        // else, including null, ends in the ClassCastException.
        if (getLayout() instanceof Integer) {
            setContentView((int)getLayout());
        } else if (getLayout() instanceof View) {
            setContentView((View) getLayout());
        } else {
            throw new ClassCastException("setLayout() type must be int or View");
        }
        // These run after setContentView, so findView calls inside initView can already find the
        // views.
        initView();
        initListener();
        initData();
    }

    /**
     * The return type is inferred from the assignment target, so a wrong target type throws
     * ClassCastException at the caller.
     */
    public <A extends View> A findView(int id) {
        return findViewById(id);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Called right after the start so the new screen slides in while this one stays in place.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_stay_orig);
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the enter animation: this screen slides out to the right over the one below.
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the push in onCreate so the stack drops this screen once it is destroyed.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 隐藏虚拟键盘
     * @param view view
     */
    public void hideSoftKeyboard(View view){
        // A null view does nothing, and any exception is printed and swallowed, so callers never
        // see a failure.
        try{
            if(view != null){
                IBinder ibinder = view.getWindowToken();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    protected void onPreCreate() {}
}
