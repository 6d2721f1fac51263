/*
 * Shows a full-screen splash image and reports the install channel to StatService. It applies the
 * saved NetModel server choice, then tries a silent login with the credentials LoginActivity
 * saved. If there are no saved credentials, or the login succeeds, the main football screen opens
 * after 2000 ms. Any failed login goes straight to LoginActivity.
 */
package com.valsalix.sports.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.AppInfo;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.NetConfig;
import com.valsalix.sports.util.PrefsUtil;
import com.jk.football.FootballMainActivity;

public class SplashActivity extends BaseActivity{
	/**
	 * 自己对handler的处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case 1:
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, FootballMainActivity.class);
					intent.putExtra("isPopWindow", false);
					startActivity(intent);
					finish();
					break;
	
				default:
					break;
			}
		};
	};

	@Override
	protected void initViews() {
		String channel =  AppInfo.getChannel();
		LogUtil.log("SplashActivity", "Channel:"+channel);
		StatService.setAppChannel (this ,  channel,  true);
		// The theme is set before setContentView so the full-screen style applies to the image
		// view.
		setTheme(R.style.AppTheme_FullScreen);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

		ImageView view = new ImageView(activityContext);
		view.setImageResource(R.drawable.app_splash_bg_1);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(layoutParams);
		setContentView(view);
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void initDataAbstract() {
		// Must run before autoLogin so its request goes to the chosen server. The mapping matches
		// LoginActivity's.
		String netModel = PrefsUtil.get(activityContext, "NetModel");
		if("isTestNet".equals(netModel)){
			NetConfig.setOfficial(false);
		}else if("isOfficialNet".equals(netModel)){
			NetConfig.setOfficial(true);
		}
		String name = getSavedLoginName();
		String password = getSavedPassword();
		// Both values must be non-empty. Otherwise the user goes to the main screen without
		// logging in.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)){
			autoLogin(name, password);
		}else{
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Sends the stored password unchanged, because it is the value sent at the last successful
	 * login. Only errCode 0 sets the user and keeps the 2000 ms delay. A transport error, a null
	 * reply or a non-zero code opens the login screen at once.
	 */
	@SuppressLint("HandlerLeak") private void autoLogin(final String name, final String password){
		RequestListener listener = new RequestListener() {
			
			@Override
			public void handlerSuccess(Object object) {
				handleUser((HWUser) object);
			}
			
			@Override
			public void handlerError(int error) {
				SplashActivity.this.goToLogin();
			}
			
			public void handleUser(HWUser user) {
				if(user != null){
					if(user.getErrCode() == 0){
						SportsApplication.getInstance().setUser(user);
						handler.sendEmptyMessageDelayed(1, 2000);
					}else{
						SplashActivity.this.goToLogin();
					}
				}else{
					SplashActivity.this.goToLogin();
				}
			}
		};
		MineManager request = Requester.createProxyRequester(MineManager.class, listener);
		request.userLogin(name, password);
	}
	
	private String getSavedLoginName() {
		return PrefsUtil.get(activityContext, "key_last_login_usrnm");
	}
	
	private String getSavedPassword() {
		return PrefsUtil.get(activityContext, "key_last_login_pswd");
	}
	
	private void goToLogin(){
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void initListeners() {
		
	}
	/**
	 * StatService.onResume and onPause are paired so page time is recorded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
