/*
 * Drives a login screen that prefills the last saved username and password, sends a login request,
 * and stores the credentials again on success. Prefilled credentials put the password field into a
 * masked placeholder mode tracked by autoLogin; any edit leaves that mode, so the typed password
 * is encrypted and sent instead. The login button only switches its selected state as the fields
 * fill or empty, while validation happens on click. A connectivity broadcast receiver lives from
 * initDataAbstract until onDestroy and offers a network settings dialog when no connection is up.
 */
package com.jk.football.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.ClearEditText;
import com.valsalix.sports.view.TextChangeCallback;
import com.jk.football.R;
import com.jk.football.view.TopBar;

public class FootballLoginActivity extends BaseActivity implements
		TextChangeCallback {
	private TopBar topBar;
	private ClearEditText nameEdit;
	private ClearEditText passwordEdit;
	private Button loginButton;
	/**
	 * True only while the fields hold the saved username and the "******" placeholder; login then
	 * resends the stored value, which is the already encrypted password from the last successful
	 * login, instead of encrypting the placeholder.
	 */
	boolean autoLogin;

	@Override
	protected void initViews() {
		// The view lookups in initListeners and every later step depend on this layout already
		// being set.
		setContentView(R.layout.activity_football_login);
	}

	@Override
	protected void initListeners() {
		nameEdit = this.findViewById(R.id.cet_login_name);
		passwordEdit = (ClearEditText) this
				.findViewById(R.id.cet_login_password);
		loginButton = this.findViewById(R.id.btn_login);
		topBar = findViewById(R.id.topBar);
	}

	@Override
	protected void initDataAbstract() {
		topBar.setOnclickListener(new TopBar.TopBarListener() {
			@Override
			public void onRightTextClick() {
				startActivity(new Intent(activityContext,
						FootballRegisterActivity.class));

			}

			@Override
			public void onRightIconClick() {

			}

			@Override
			public void onFinishClick() {
				finish();
			}
		});
		// Paired with the unregisterReceiver call in onDestroy.
		registerNetworkReceiver();
		String userName = PrefsUtil.getString(activityContext,
				"key_last_login_usrnm");
		String password = PrefsUtil.getString(activityContext,
				"key_last_login_pswd");
		// A saved name without a saved password only prefills the name; the branch below settles
		// the button state in both cases.
		if (!TextUtils.isEmpty(userName)) {
			nameEdit.setText(userName);
			setLoginEnabled(false);
		}
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			nameEdit.setText(userName);
			passwordEdit.setText("******");
			// Set after the prefill, whose text changes would clear it.
			autoLogin = true;
			setLoginEnabled(true);
		} else {
			setLoginEnabled(false);
		}
		String authcookie = this.getIntent().getStringExtra("authcookie");
		if (!TextUtils.isEmpty(authcookie)) {

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The login button is matched by reference, the forget-password text by its view id.
		if (v == loginButton) {
			String username = nameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (validateInput(username, password)) {
				// With prefilled fields the password text is "******", so validation passes on the
				// placeholder while the stored value is what gets sent.
				if (autoLogin) {
					login(username, PrefsUtil.getString(activityContext,
							"key_last_login_pswd"));
				} else {
					login(username,
							EncryptUtils.encrypt(passwordEdit.getText()
									.toString().trim()));
				}
			}
		} else if(v.getId() == R.id.tv_forget_pwd){//忘记密码
			openActivity(this, ForgetPasswordActivity.class);
		}
	}

	@Override
	protected void initTitle() {
		// Uses the views found in initListeners, so it must run after them.
		loginButton.setOnClickListener(this);
		nameEdit.setTextChangedCallBack(this);
		passwordEdit.setTextChangedCallBack(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
	}
	@Override
	public void afterTextChanged(Editable editable, EditText editText) {
		// Once either field is edited, the typed password is sent rather than the saved one.
		autoLogin = false;
		// Either field being empty leaves the button unselected; both non-empty selects it.
		if (editable.length() == 0
				|| nameEdit.getText().toString().length() == 0
				|| passwordEdit.getText().toString().length() == 0) {
			setLoginEnabled(false);
		} else {
			setLoginEnabled(true);
		}
	}



	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initDataAbstract registered.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}

	/** 用户登陆 */
	private void login(final String username, final String password) {
		// Each callback path below dismisses the processing dialog opened before the request.
		RequestListener listener = new RequestListener() {

			@Override
			public void handlerSuccess(Object result) {
				HWUser user = (HWUser) result;
				if (user != null) {
					// Error code 0 is success; any other code shows the server's error text and
					// keeps the screen open.
					if (user.getErrCode() == 0) {
						// save last login user
						PrefsUtil
								.putString(activityContext,
										"key_last_login_usrnm",
										username);
						// save last login pwd
						PrefsUtil
								.putString(activityContext,
										"key_last_login_pswd",
										password);
						// The username and password saved above are exactly what was sent, so a
						// later autoLogin resends the same value.
						SportsApplication.getInstance().setUser(user);
						finish();
					} else {
						ToastUtil.showMessage(activityContext,
								user.getErrString());
					}
				} else {
					// A null result is treated as a network error.
					ToastUtil.showToastRes(activityContext, R.string.tip_net_err);
				}
				dismissProgressDialog();
			}

			@Override
			public void handlerError(int error) {
				ToastUtil.showError(activityContext, error);
				dismissProgressDialog();
			}
		};
		showProcessingDialog();
		JKTYBBSManager manager = Requester.createProxyRequester(
				JKTYBBSManager.class, listener);
		manager.userLogin(username, password);
	}

	/** 校验用户名和密码是否为空 */
	private boolean validateInput(String username, String password) {
		// Inputs arrive trimmed, so a whitespace-only name or password is rejected as empty.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showMessage(activityContext, "用户名不能为空，请重新输入");
			return false;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showMessage(activityContext, "密码不能为空，请重新输入");
			return false;
		}
		return true;
	}

	/** 设置登录按钮是否可用状态 必须同时输入用户名和密码才可用 */
	protected void setLoginEnabled(boolean isEnable) {
		// Only toggles the selected state; the button still receives clicks, so onClick still
		// validates the fields.
		if (isEnable) {
			loginButton.setSelected(true);
		} else {
			loginButton.setSelected(false);
		}
	}

	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMan = (ConnectivityManager) FootballLoginActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = conMan.getNetworkInfo(0);
			NetworkInfo wifi = conMan.getNetworkInfo(1);
			// No dialog when either NetworkInfo is null; when both exist and neither is connected,
			// each such broadcast opens a new dialog.
			if (mobile != null && wifi != null
					&& !mobile.isConnected() && !wifi.isConnected()) {
				showNetworkSettingsDialog();
			}
		}
	};

	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, intentFilter);
	}

	private void showNetworkSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle("设置网络");
		builder.setMessage("网络错误，请设置网络");
		builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// Older SDK levels open an explicit settings component by class name; newer ones
				// use the generic settings action.
				if (Build.VERSION.SDK_INT < 11) {
					intent = new Intent();
					intent.setClassName("com.android.settings",
							"com.android.settings.WirelessSettings");
				} else {
					intent = new Intent(Settings.ACTION_SETTINGS);
				}
				activityContext.startActivity(intent);
			}
		});
		// The cancel button does nothing beyond closing the dialog.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}
}
