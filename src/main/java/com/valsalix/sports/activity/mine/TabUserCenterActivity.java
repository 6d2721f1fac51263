/*
 * Runs the user-center tab. Each resume and each pull-to-refresh logs in again with the stored
 * username and password. A successful reply is kept in the user field and its cookie is stored,
 * then it fills the header: avatar, balances, nickname and the tj section. Red-dot badges come
 * from preference flags at setup and from the message-push broadcast receiver. Clicks open other
 * screens. initTitle attaches listeners to views that initListeners looks up, so initListeners
 * must run first.
 */
package com.valsalix.sports.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.TextFormatUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.ImageShowLauncher;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.NetConfig;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.view.pullableview.PullToRefreshLayout;
import com.jk.football.ui.UserCenterAboutUsActivity;

import java.util.ArrayList;

/**
 * 个人中心首页
 */
public class TabUserCenterActivity extends BaseActivity {
	/**
	 * Shared by the click branches that start a screen; each branch overwrites it before use.
	 */
	private Intent intent = null;
	private ImageView headPhoto;
	private TextView userName,tvUserCash;
	private RelativeLayout wenpanLayout,myPostLayout,moreMessageLayout,
		zhuanjiaLayout,caiDouLayout,cashLayout,redEnvelopeLayout;
	private LinearLayout tjLayout;
	private ImageView redPointAll,redPointZhuanjia,redPointWenpan;
	private TextView myTjText,myCdText,buyingWaysText,saishiText,kefuText,
					 aboutUsText,tvChongdou,tvCash,tvYuE;
	private PullToRefreshLayout pullLayout;
	private HWUser user;
	/**
	 * imgUrl is the absolute address used for loading and previewing; rawImgUrl is the server
	 * value, checked for emptiness when the photo is clicked.
	 */
	private String imgUrl,rawImgUrl;
	private View photoView;
	/**
	 * Points at whichever instance last ran initViews.
	 */
	public static TabUserCenterActivity activityInstance;

	@Override
	protected void initViews() {
		activityInstance = this;
		setContentView(R.layout.tab_usercenter);
		setupTitleBarAlt(true, "个人中心", true,
				true);
		titleBarRightIv.setImageResource(R.drawable.title_usercenterright_icon);
		IntentFilter filter = new IntentFilter();
				//消息推送广播
		filter.addAction("com.valsalix.sports.MSGBROADCAST");
		// The null check stops the same instance from registering a second receiver; the filter
		// admits only the message-push action.
		if(messageReceiver == null){
		messageReceiver = new MessageReceiver();
		registerReceiver(messageReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only what initViews registered, so a receiver that was never created is not
		// touched.
		if(messageReceiver != null){			
		unregisterReceiver(messageReceiver);
		}
	}
	@Override
	protected void initDataAbstract() {

	}
    private MessageReceiver messageReceiver;
	@Override
	protected void initListeners() {
		photoView = findView(R.id.iv_photo);
		headPhoto = findView(R.id.iv_head_photo);
		userName = findView(R.id.tv_user_name);
		tvYuE = findView(R.id.tv_user_yu_e);
		tvUserCash = findView(R.id.tv_user_cash);
		tvCash = findView(R.id.tv_cash);

		myPostLayout = findView(R.id.rl_user_center_my_post);
		redEnvelopeLayout = findView(R.id.rl_my_red_envelope);//红包
		caiDouLayout = findView(R.id.ll_user_cai_dou);
		cashLayout = findView(R.id.rl_user_cash);
		tjLayout = findView(R.id.ll_user_center_my_tj);
		
		moreMessageLayout = findView(R.id.rl_usercenter_moremessage);
		myTjText = findView(R.id.tv_user_center_my_tj);
		buyingWaysText= findView(R.id.tv_user_center_mybuying_ways);
		zhuanjiaLayout = findView(R.id.rl_user_center_myzhuanjia);
		saishiText = findView(R.id.tv_user_center_my_saishi);
		myCdText = findView(R.id.tv_user_center_my_cd);
		kefuText = findView(R.id.tv_user_center_call_kefu);
		aboutUsText = findView(R.id.tv_user_center_aboutus);
		pullLayout = findView(R.id.ptrl_setting);
		tvChongdou = findView(R.id.tv_chongdou);
		redPointAll = findView(R.id.iv_usercenter_redpoint);
		redPointZhuanjia = findView(R.id.iv_zhuanjia_redpoint);
		redPointWenpan = findView(R.id.iv_usercenter_wenpan);
		wenpanLayout = findView(R.id.rl_usercenter_wenpan);
		// Badges are restored from stored flags, so they survive restarts; only hasAll is cleared
		// here, when the post entry is opened.
		if(PrefsUtil.getBoolean(activityContext,"hasDaka")){
			redPointZhuanjia.setVisibility(View.VISIBLE);
		}
		if(PrefsUtil.getBoolean(activityContext,"hasAll")){
			redPointAll.setVisibility(View.VISIBLE);
		}
		if(PrefsUtil.getBoolean(activityContext,"hasAskAll")){
			redPointWenpan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initTitle() {
		titleBarOtherLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		moreMessageLayout.setOnClickListener(this);
		myPostLayout.setOnClickListener(this);
		redEnvelopeLayout.setOnClickListener(this);
		caiDouLayout.setOnClickListener(this);
		myTjText.setOnClickListener(this);
		buyingWaysText.setOnClickListener(this);
		zhuanjiaLayout.setOnClickListener(this);
		saishiText.setOnClickListener(this);
		myCdText.setOnClickListener(this);
		kefuText.setOnClickListener(this);
		aboutUsText.setOnClickListener(this);
		wenpanLayout.setOnClickListener(this);
		cashLayout.setOnClickListener(this);
		tvChongdou.setOnClickListener(this);
		tvCash.setOnClickListener(this);
		pullLayout.setOnRefreshListener(new PullListener());
		
	}

	private class PullListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout parent) {
			// The spinner is finished right after the login request starts, so it stops before the
			// reply; the header is updated later by the request callback.
			loadUserInfo(activityContext);
			if(pullLayout != null){
				pullLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			} 

		}

		@Override
		public void onLoadMore(PullToRefreshLayout parent) {
		}
	}
	/**
	 * First applies any stored network mode; any other value leaves NetConfig as it is. It then
	 * returns silently when the stored name or password is empty. Otherwise it logs in, and only a
	 * reply with errCode 0 changes the user field, the stored cookie and the header.
	 */
	public void loadUserInfo(Context context) {
		// 检测是否有缓存网络配置

		String netwrokModle = PrefsUtil.getString(context, "NetModel");
		if ("isTestNet".equals(netwrokModle)) {
			NetConfig.setOfficialNet(false);	
		} else if ("isOfficialNet".equals(netwrokModle)) {
			NetConfig.setOfficialNet(true);	
		}
		
		//判断是否需要自动登录  
        String lastName = PrefsUtil.getString(context, "key_last_login_usrnm");
        String lastPswd = PrefsUtil.getString(context, "key_last_login_pswd");
        if (TextUtils.isEmpty(lastName)
        		|| TextUtils.isEmpty(lastPswd)) {
			return;
		}

		Requester.createProxyRequester(MineManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				excuteResult((HWUser) result);
			}
			@Override
			public void handlerError(int code) {
				// On error only a toast is shown; the user field and the header keep their old
				// values.
				ToastUtil.showError(TabUserCenterActivity.this, code);

			}
			public void excuteResult(HWUser user){
		
			   if(user != null && user.getErrCode().intValue() == 0){
			
	           TabUserCenterActivity.this.user = user;
	         	SportsApplication.getInstance().storeUserCookie(user);
			   	showUserInfo(user);}
			}
	
		}).userLogin(lastName, lastPswd);
	}
	
	
	protected void showUserInfo(final HWUser user) {
		LogUtil.info("TAG","ImgUrl:" + user.getImgUrl());
		// The test uses the untrimmed value: "http..." is trimmed and used as is, while
		// "/img/a.png" becomes AppConfig.BASE_URL + "/img/a.png".
		if (user.getImgUrl().startsWith("http")) {
			imgUrl = user.getImgUrl().trim();
		} else {
            imgUrl = AppConfig.BASE_URL+user.getImgUrl().trim();

		}
		rawImgUrl = user.getImgUrl();
		ImageLoader2.loadImage(activityContext, imgUrl, R.drawable.photo_default, headPhoto);
		//设置实际资产 转换显示格式（1,000）
		TextFormatUtil.setTextOrDefault(tvYuE,TextFormatUtil.formatThousands(user.getBean()),"0");
		
		// When cash is null, tvUserCash keeps its previous text. Only the whole part is grouped:
		// "12345.67" shows formatThousands("12345") + ".67".
		if (user.getCash() != null) {
			String cashLeavRightText = user.getCash();
			boolean hasDecimalPoint = true;
			hasDecimalPoint = cashLeavRightText.contains(".") ? true : false;
			LogUtil.debug("TabUserCenterActivity",user.getCash() + "__________________"+hasDecimalPoint);
			if(hasDecimalPoint){
				// The text after the first '.' is appended to the formatted whole part. For a
				// value like "12.", split drops the trailing empty part, leaving one element, so
				// tvUserCash is not updated.
				String[] stringArray = cashLeavRightText.split("\\.");
				if(stringArray.length > 1){	
					String rightValue = stringArray[1];
				 //三位分隔显示
				TextFormatUtil.setTextOrDefault(tvUserCash, TextFormatUtil.formatThousands(stringArray[0]) + "." + rightValue,"0");
			     }}
			//否则为整数
			else{
				TextFormatUtil.setTextOrDefault(tvUserCash,TextFormatUtil.formatThousands(user.getCash()),"0");}
		 }
		
		userName.setText(user.getNickName());
		// Only identityState "1" shows the tj section; any other value, including null, hides it.
		if ("1".equals(user.getIdentityState())) {
			tjLayout.setVisibility(View.VISIBLE);
		}else{
			tjLayout.setVisibility(View.GONE);
		}
		// The cookie also goes into DataCache under COOKIE_NAME, besides the storeUserCookie call
		// made at login.
		DataCache.getInstance().put(AppConfig.COOKIE_NAME, user.getCookie());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// super.onClick sees every click before these cases do.
		switch (v.getId()) {
			case R.id.ll_bar_other_btn:// 设置
				intent = new Intent(this, UserCenterSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_photo:
				// One image serves as both the full picture and the thumbnail, opened at index 0.
				// A null or empty server path shows a toast instead.
				if(rawImgUrl != null && !rawImgUrl.equals("")){
				ArrayList<BBSImage> pathes = new ArrayList<BBSImage>();
				BBSImage imgs = new BBSImage();
				imgs.setImgID(imgUrl);
				imgs.setThumbnailID(imgUrl);
				pathes.add(imgs);
				ImageShowLauncher.launchImageShow(activityContext, 0, pathes);	}
				else{ ToastUtil.show(activityContext, "头像未设置");}
				break;
			case R.id.rl_user_center_my_post:// 我的投稿
				// The badge is cleared on screen and in preferences, so it stays hidden after
				// restarts until a broadcast carrying hasAll arrives.
				redPointAll.setVisibility(View.GONE);//消失全部红点
				PrefsUtil.putBoolean(activityContext, "hasAll",false);
				intent = new Intent(this, UserCenterMyBBSActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_usercenter_moremessage://系统消息
				intent = new Intent(this, UserCenterMoreMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_user_center_aboutus:
				intent = new Intent(this, UserCenterAboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_user_center_my_saishi:// 我的关注赛事
				openActivity(this, MyAttentionMatchActivity.class);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeating the login on every resume refreshes the header after returning from any opened
		// screen.
		loadUserInfo(activityContext);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	private class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the presence of each extra matters, not its value. These badges are not written
			// to preferences here.
			if(intent.getStringExtra("hasDaka") != null){
				redPointZhuanjia.setVisibility(View.VISIBLE);
			}
			if(intent.getStringExtra("hasAll") != null){
				redPointAll.setVisibility(View.VISIBLE);
			}
			if(intent.getStringExtra("hasAskAll") != null){
				redPointWenpan.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
