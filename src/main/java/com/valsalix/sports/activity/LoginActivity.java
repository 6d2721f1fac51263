/*
 * Runs the login screen and keeps the remembered credentials that SplashActivity also reads. On
 * startup it pre-fills saved values and shows a "******" placeholder when a password is stored. On
 * the login button it either lets a fixed admin account pick the test or official server, or it
 * validates the fields and sends the name and an encrypted password through a MineManager proxy. A
 * successful reply saves both values, sets the user on SportsApplication and closes the screen. A
 * connectivity receiver is registered during view setup and unregistered in onDestroy.
 */
package com.valsalix.sports.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.DialogUtil;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.NetConfig;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.ClearEditText;
import com.valsalix.sports.view.TextChangeCallback;

public class LoginActivity extends BaseActivity implements Handler.Callback,TextChangeCallback{
	
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	public static String lotteryPackageName = "com.cpbao.lottery" ;
	public static String authActivityName = "com.cpbao.lottery.auth.AuthGameActivity";
	Intent intent;
	
	private RelativeLayout qczsLayout;
	private RelativeLayout cpbaoLayout;
	private RelativeLayout wxLayout;
	
	
	private ClearEditText nameEdit;
	private ClearEditText passwordEdit;
	private Button loginButton;
	private Handler handler;
	
	/**
	 * Set only when both a saved name and a saved password exist. It makes the literal "******" in
	 * the password field mean "reuse the stored password" instead of encrypting the typed text.
	 */
	boolean autoLogin;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		setupTitleBarWithRight(true, "登录", true, true);
		titleBarOtherBtn.setText("注册");
		titleBarBackBtn.setOnClickListener(this);

		// Paired with unregisterReceiver in onDestroy.
		registerNetworkReceiver();
		handler = new Handler(this);
	}
	
	@Override
	protected void findViews() {
		nameEdit = findViewById(R.id.cet_login_name);
		passwordEdit = findViewById(R.id.cet_login_password);
		loginButton = findViewById(R.id.btn_login);
		qczsLayout = findViewById(R.id.rl_qczs);
		cpbaoLayout = findViewById(R.id.rl_cpbao);
		wxLayout = findViewById(R.id.rl_wx);
	}
	
	@Override
	protected void initDataAbstract() {
		// The same keys are written by the login success handler below and read by SplashActivity.
		String name = PrefsUtil.get(activityContext, "key_last_login_usrnm");
		String password = PrefsUtil.get(activityContext, "key_last_login_pswd");
		if(!TextUtils.isEmpty(name)){
			nameEdit.setText(name);
			updateLoginButton(false);
		}
		// When both values are saved, this branch replaces the earlier name-only branch and
		// enables the button. The real stored password never goes into the field; only the
		// placeholder does, and the click handler compares against that exact string.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)){
			autoLogin = true;
			nameEdit.setText(name);
			passwordEdit.setText("******");
			updateLoginButton(true);
		}else{
			updateLoginButton(false);
		}
		String authcookie = this.getIntent().getStringExtra("authcookie");
		if(!TextUtils.isEmpty(authcookie)){
			handleAuthCookie(authcookie);
		}
	}

	@Override
	protected void initListeners() {
		loginButton.setOnClickListener(this);
		nameEdit.setTextChangedCallBack(this);
		passwordEdit.setTextChangedCallBack(this);
		qczsLayout.setOnClickListener(this);
		cpbaoLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn:
			this.finish();
			break;
		case R.id.title_bar_other_btn:
			intent = new Intent(activityContext, RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login://登录
			String name = nameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// The admin name and password come from string resources. A match does not log in. It
			// only opens a dialog that writes the NetModel preference and then clears the password
			// field, so the choice takes effect on the next login click or the next app start.
			String admin1phone = getResources().getString(R.string.login_admin1_phone);
			String admin1password = getResources().getString(R.string.login_admin1_password);
			boolean isAdmin1 = false;
			isAdmin1 = admin1phone.equals(name) && admin1password.equals(password) ? true : false;
			if(isAdmin1){
				DialogUtil.showAlertDialog(activityContext, R.mipmap.icon_launcher, "提示", "切换到正式还是测试", "正式","测试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrefsUtil.put(activityContext, "NetModel", "isOfficialNet");
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PrefsUtil.put(activityContext, "NetModel", "isTestNet");
					}
				});
				passwordEdit.setText(null);
			}else{
				// Only the two known NetModel values change NetConfig. An absent or other value
				// leaves the current setting as it is.
				String netModel = PrefsUtil.get(activityContext, "NetModel");
				if("isTestNet".equals(netModel)){
					NetConfig.setOfficial(false);
				}else if("isOfficialNet".equals(netModel)){
					NetConfig.setOfficial(true);
				}
				if(checkInput(name, password)){
					// The stored password is already the exact value sent at the last successful
					// login, so it goes out unchanged. Typed text is trimmed and then encrypted.
					// For example, with saved name "ab" and the field showing "******", the stored
					// value is sent; typing "abc123" sends EncryptUtils.encrypt("abc123"). A user
					// who types "******" while autoLogin is set also gets the stored value.
					if(autoLogin && "******".equals(password)){
						password = PrefsUtil.get(activityContext, "key_last_login_pswd");
						login(name, password);
					}else{
						password = EncryptUtils.encrypt(passwordEdit.getText().toString().trim());
						login(name, password);
					}
				}
			}
			break;
		case R.id.rl_wx:
			loginWithWx();
			break;
		case R.id.rl_qczs:
		case R.id.rl_cpbao:
			loginWithPartner();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the name first, then the password. It stops at the first empty one with a toast and
	 * returns false.
	 */
	private boolean checkInput(String name, String password){
		if(TextUtils.isEmpty(name)){
			ToastUtil.showError(activityContext, "用户名不能为空，请重新输入");
			return false;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtil.showError(activityContext, "密码不能为空，请重新输入");
			return false;
		}
		return true;
	}

	/**
	 * Shows the processing dialog before the request, and each listener path dismisses it. A
	 * transport error toasts the error code. A reply with errCode 0 saves the name and the
	 * password value as sent and finishes. A non-zero code toasts the server's message, and a null
	 * reply shows the generic network error.
	 */
	private void login(final String name, final String password){
		RequestListener listener = new RequestListener() {
			
			@Override
			public void handlerSuccess(Object object) {
				handleUser((HWUser) object);
			}
			
			@Override
			public void handlerError(int error) {
				ToastUtil.showError(activityContext, error);
				dismissProcessingDialog();
			}
			
			public void handleUser(HWUser user) {
				if(user != null){
					if(user.getErrCode() == 0){
						// The value saved here is the already-encrypted form, which is why the
						// placeholder path later sends it without encrypting it again.
						PrefsUtil.put(activityContext, "key_last_login_usrnm", name);
						PrefsUtil.put(activityContext, "key_last_login_pswd", password);
						SportsApplication.getInstance().setUser(user);
						LoginActivity.this.finish();
					}else{
						ToastUtil.showError(activityContext, user.getErrString());
					}
				}else{
					ToastUtil.show(activityContext, R.string.tip_net_err);
				}
				dismissProcessingDialog();
			}
		};
		showProcessingDialog();
		MineManager request = Requester.createProxyRequester(MineManager.class, listener);
		request.userLogin(name, password);
	}
	
	/**
	 * Called for either field. The button is selected only while both fields are non-empty,
	 * checked against their current text, not just the changed Editable.
	 */
	@Override
	public void onTextChanged(Editable s, EditText editText) {
		if(s.length() == 0 || nameEdit.getText().toString().length() == 0 || passwordEdit.getText().toString().length() == 0){
			updateLoginButton(false);
		}else{
			updateLoginButton(true);
		}
	}
	
	/**
	 * Changes only the selected, visual state. Clicks still reach onClick, and there checkInput
	 * does the real validation.
	 */
	protected void updateLoginButton(boolean selected){
		if(selected){
			loginButton.setSelected(true);
		}else{
			loginButton.setSelected(false);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	private void handleAuthCookie(final String authcookie){
	}
	
	
	/**
	 * The dialog appears only when both the mobile and the Wi-Fi NetworkInfo exist and neither is
	 * connected. If either lookup returns null, nothing is shown.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(netInfo!=null && wifiInfo != null){
				if(!netInfo.isConnected() && !wifiInfo.isConnected()){
					showNetworkDialog();
				}
			}
		}
	};
	
	private void registerNetworkReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);
	}
	
	public void loginWithPartner() {
	}
	
	public void loginWithWx() {
	}
	
	/**
	 * Builds a new dialog on each call. Below Honeycomb, the positive button opens the wireless
	 * settings screen by class name; otherwise it opens the general settings screen. The negative
	 * button only closes the dialog.
	 */
	private void showNetworkDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle("设置网络");
		builder.setMessage("网络错误，请设置网络");
		builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
					intent = new Intent();
					intent.setClassName("com.android.settings","com.android.settings.WirelessSettings");
				}else{
					intent = new Intent(Settings.ACTION_SETTINGS);
				}
				activityContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// networkReceiver is assigned when the object is constructed, so this check passes for
		// every instance.
		if(networkReceiver!=null)
			this.unregisterReceiver(networkReceiver);
	}
}
