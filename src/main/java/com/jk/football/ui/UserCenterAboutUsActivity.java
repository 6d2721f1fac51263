/*
 * Shows the app name from the string resources, the version name from DeviceUtil and a fixed
 * Chinese description of the app. initView must run before initData, because initData writes into
 * the three TextView fields that initView looks up.
 */
package com.jk.football.ui;

import android.widget.TextView;

import com.valsalix.sports.util.DeviceUtil;
import com.jk.football.R;
import com.jk.football.base.BaseActivity;

/**
 * @功能描述 关于我们
 */
public class UserCenterAboutUsActivity extends BaseActivity {

    private TextView nameView;
    private TextView versionView;
    private TextView descView;

    @Override
    public Object getLayout() {
        return R.layout.usercenter_aboutus;
    }

    @Override
    public void initView() {
        nameView = findView(R.id.tv_name);
        versionView = findView(R.id.tv_version);
        descView = findView(R.id.tv_desc);
    }

    @Override
    public void initData() {
        String versionName = DeviceUtil.getVersionName(this);
        String appName = getResources().getString(R.string.app_name);
        nameView.setText(appName);
        versionView.setText(versionName);
        descView.setText("即刻足球是一款能聊球、看球、知球的足球全集类APP");
    }

    @Override
    public void initListener() {

    }

}
