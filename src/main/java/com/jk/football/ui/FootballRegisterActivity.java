/*
 * Runs a registration form: it checks the fields, requests an SMS verification code, registers the
 * account, and on success logs straight in and opens the main screen. The password is encrypted
 * once in onClick, and that same encrypted value goes to both the register and the follow-up login
 * requests. One processing dialog spans the chained register and login calls and is dismissed by
 * whichever callback ends the chain. An inner CountDownTimer locks the get-code button for sixty
 * seconds after each successful code request, and text watchers recolour the submit button as the
 * three text fields fill or empty.
 */
package com.jk.football.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.UrlRouter;
import com.valsalix.sports.util.ClickUtil;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.view.ClearEditText;
import com.jk.football.FootballMainActivity;
import com.jk.football.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FootballRegisterActivity extends BaseActivity {
	private ClearEditText userNameEdit;
	private ClearEditText passwordEdit;
	private ClearEditText passwordAgainEdit;
	private ClearEditText phoneEdit;
	private ClearEditText codeEdit;
	private Button registerButton;
	private Button getCodeButton;// 获取验证码
	private TextView protocolText;// 协议
	private ImageView protocolIcon;// 协议同意图标

	/**
	 * Flipped only by taps on the protocol icon; validateForm refuses submission while it is
	 * false.
	 */
	private boolean protocolChecked = false;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_football_register);
	}

	@Override
	protected void initListeners() {
		userNameEdit = this.findViewById(R.id.et_user_name);
		passwordEdit = this.findViewById(R.id.et_user_password);
		passwordAgainEdit = (ClearEditText) this
				.findViewById(R.id.et_user_password_again);
		phoneEdit = this.findViewById(R.id.et_phone);
		codeEdit = this.findViewById(R.id.et_code);
		getCodeButton = this.findViewById(R.id.btn_get_code);
		registerButton = this.findViewById(R.id.btn_register_submit);
		protocolText = this.findViewById(R.id.tv_register_protocol);
		protocolText.setText(Html
				.fromHtml("我已同意<font color='#3f98ff'>《星河赛事服务协议》</font>"));
		protocolIcon = this.findViewById(R.id.iv_protocol);
	}

	@Override
	protected void initDataAbstract() {
		userNameEdit.setFocusable(true);
		userNameEdit.setFocusableInTouchMode(true);
		userNameEdit.requestFocus();
		// Focus is requested just above; the keyboard request waits 500 ms on a Timer so the field
		// can take that focus first.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) userNameEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(userNameEdit, 0);
			}
		}, 500);

	}

	@Override
	protected void initTitle() {
		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		userNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});

		passwordAgainEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});
		protocolIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The fast double click guard applies to every branch, so a quick second tap on any view,
		// including the protocol icon, is ignored.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		} else if (v == registerButton) {
			hideSoftInput();
			// The username is not trimmed, so surrounding spaces count toward its 2 to 8 character
			// limit.
			String userName = userNameEdit.getText().toString();
			String psw = passwordEdit.getText().toString().trim();
			String psw2 = passwordAgainEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();

			boolean verify = validateForm(userName, psw, psw2, phone, code);
			if (verify) {
				registerUser(userName, EncryptUtils.encrypt(psw), phone,
						code);
			}
		} else if (v == protocolIcon) {// 勾选协议
			// The icon is chosen from the old state before it flips: unchecked (false) shows the
			// checked icon and becomes true.
			protocolIcon
					.setImageResource(protocolChecked ? R.drawable.icon_register_unchecked
							: R.drawable.icon_register_checked);
			protocolChecked = !protocolChecked;
		} else if (v == getCodeButton) {// 获取验证码
			String phone = phoneEdit.getText().toString();
			// Only the length is checked and the text is not trimmed, so any 11 characters pass.
			if(phone.length() != 11){
				ToastUtil.showToast(this, "请输入正确的手机号码");
				return;
			}
			showProcessingDialog();
			requestSmsCode(phone);
		} else if (v == protocolText) {
			UrlRouter.route(activityContext,"Neiqian1","http://www.sports-portal.example/webView/partial/agreement.jsp","《星河赛事服务协议》");
		}
	}

	/** 请求短信验证码 */
	private void requestSmsCode(String phone) {
		RequestListener listener = new RequestListener() {
			@Override
			public void handlerError(int error) {
				dismissProgressDialog();
				ToastUtil.showError(activityContext, error);
			}

			// Called from handlerSuccess; both this path and handlerError dismiss the dialog
			// opened in onClick.
			public void onCodeResult(TResultSet result) {
				dismissProgressDialog();
				if (result != null && result.getErrCode() == 0) {
					ToastUtil.showToast(activityContext, "获取成功");
					// Every successful request starts a new 60 000 ms timer that ticks each 1 000
					// ms.
					new SmsCodeTimer(60 * 1000, 1000).start();
				} else if(result != null && result.getErrString() != null){
					ToastUtil.showMessage(activityContext,result.getErrString());
				} else {
					ToastUtil.showMessage(activityContext, "获取网络数据错误");
				}
			}

			@Override
			public void handlerSuccess(Object obj) {
				onCodeResult((TResultSet) obj);
			}
		};
		JKTYBBSManager manager = Requester.createProxyRequester(
				JKTYBBSManager.class, listener);
		manager.getUserRegYzm(phone);
	}
	

	/**
	 * 用户注册
	 * 
	 * @param account
	 *            用户名帐号
	 * @param password
	 *            密码
	 * @param phoneNum
	 *            手机号码
	 * @param smsCode
	 *            验证码
	 */
	private void registerUser(final String account, final String password, String phoneNum,
			String smsCode) {
		RequestListener listener = new RequestListener() {
			@Override
			public void handlerError(int error) {
				dismissProgressDialog();
				ToastUtil.showError(activityContext, error);
			}

			// On success the processing dialog stays up, because loginUser's callbacks dismiss it;
			// the failure branches dismiss it here.
			public void onRegisterResult(TResultSet result) {
				if (result != null && result.getErrCode() == 0) {
					ToastUtil.showToast(activityContext, "注册成功");
					PrefsUtil.putString(activityContext, "isReg", "1");// 标记为注册过
					loginUser(account, password);
				} else if(result != null && result.getErrString() != null){
					dismissProgressDialog();
					ToastUtil.showMessage(activityContext,result.getErrString());
				} else {
					dismissProgressDialog();
					ToastUtil.showMessage(activityContext, "获取网络数据错误");
				}
			}

			@Override
			public void handlerSuccess(Object obj) {
				onRegisterResult((TResultSet) obj);
			}
		};
		// This dialog covers both the register request and the login request chained from its
		// success.
		showProcessingDialog();
		JKTYBBSManager manager = Requester.createProxyRequester(
				JKTYBBSManager.class, listener);
		manager.userReg(account, password, phoneNum, smsCode);
	}

	private void loginUser(final String username, final String password) {
		RequestListener requestListener = new RequestListener() {

			@Override
			public void handlerSuccess(Object result) {
				onLoginResult((HWUser) result);
			}

			@Override
			public void handlerError(int error) {
				dismissProgressDialog();
				ToastUtil.showError(activityContext, error);
			}

			// Dismisses the dialog that registerUser opened, whatever the result.
			public void onLoginResult(HWUser resultBean) {
				dismissProgressDialog();
				if (resultBean != null && resultBean.getErrCode() == 0) {// 登录成功，保存数据
					
					PrefsUtil.putString(activityContext, "regBean",
							resultBean.getRegBean());
					// The password passed on is the encrypted value from onClick, not the plain
					// text.
					SportsApplication.getInstance().saveLoginInfo(resultBean,
							username, password);
					// CLEAR_TOP brings the main activity to the top, removing any activities above
					// it in the task.
					startActivity(new Intent(activityContext, FootballMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				} else if(resultBean != null && resultBean.getErrString() != null){
					ToastUtil.showMessage(activityContext,resultBean.getErrString());
				} else {
					ToastUtil.showMessage(activityContext, "获取网络数据错误");
				}
			}
		};
		Requester.createProxyRequester(JKTYBBSManager.class, requestListener)
				.userLogin(username, password);
	}

	// 校验数据的有效性
	private boolean validateForm(String userName, String password,
			String password2, String phone, String code) {
		// Checks run in order and the first failure shows its message and returns false; with
		// every other field valid, an unchecked agreement is the last thing that blocks
		// submission.
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showMessage(activityContext, "用户名不能为空，请重新输入");
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtil.showMessage(activityContext, "密码不能为空，请重新输入");
			return false;
		}

		if (TextUtils.isEmpty(password2)) {
			ToastUtil.showMessage(activityContext, "确认密码不能为空，请重新输入");
			return false;
		}

		// Length counts characters, for example "abc12" (5) passes, "a" (1) and a 9-character name
		// fail.
		if (userName.length() < 2 || userName.length() > 8) {
			ToastUtil.showMessage(activityContext, "请设置一个2-8位的用户名");
			return false;
		}

		// Accepts 6 to 15 characters inclusive: "abc123" (6) passes, "abc12" (5) fails.
		if (password.length() < 6 || password.length() > 15) {
			ToastUtil.showMessage(activityContext, "请设置一个6-16位的密码保障安全");
			return false;
		}

		if (password2.length() < 6 || password2.length() > 15) {
			ToastUtil.showMessage(activityContext, "请设置一个6-16位的密码保障安全");
			return false;
		}

		// Runs after the empty checks, so the regex matching the empty string cannot let an empty
		// password through.
		if (!(isAlphanumeric(password) && isAlphanumeric(password2))) {
			ToastUtil.showMessage(activityContext, "密码只能是数字和字母组合");
			return false;
		}

		if (!password.equals(password2)) {
			ToastUtil.showMessage(activityContext, "两次密码输入不一致，请重新输入");
			return false;
		}

		if (phone.length() != 11) {
			ToastUtil.showToast(activityContext, "请输入正确的手机号码");
			return false;
		}
		if (code.isEmpty()) {
			ToastUtil.showToast(activityContext, "请输入验证码");
			return false;
		}
		if (!protocolChecked) {
			ToastUtil.showToast(activityContext, "请阅读并同意服务协议");
			return false;
		}
		return true;
	}

	private void hideSoftInput() {
		// 隐藏或者收起输入法
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		boolean isOpen = inputMethodManager.isActive();
		if (isOpen && this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 判断字母和数字字符串
	private boolean isAlphanumeric(String s) {
		// matches() requires the whole string to match: "abc123" passes, "abc_123" fails.
		Pattern p = Pattern.compile("[0-9A-Za-z]*");
		Matcher m = p.matcher(s);

		if (m.matches()) {
			return true;
		}
		return false;
	}

	/** 按钮变成可点击的 */
	protected void updateRegisterButton() {
		// Only the background and text colour change; the button stays clickable, and the phone
		// and code fields are not watched here.
		if ((getTextLength(userNameEdit) == 0)
				|| (getTextLength(passwordEdit) == 0)
				|| (getTextLength(passwordAgainEdit) == 0)) {
			registerButton.setBackgroundResource(R.drawable.shape_rectangle_gray_c2c4cb);
			registerButton
					.setTextColor(android.graphics.Color.BLACK);
		} else {
			registerButton
					.setBackgroundResource(R.drawable.shape_rectangle_red_e71b1b);
			registerButton.setTextColor(android.graphics.Color.WHITE);
		}
	}

	/** 计算输入框的长度 */
	private int getTextLength(EditText editText) {
		// TextUtils.isEmpty is also true for null text, which yields 0 instead of a length call.
		if (TextUtils.isEmpty(editText.getText())) {
			return 0;
		} else {
			return editText.getText().length();
		}
	}
	/**
	 * 验证码CountDownTimer;
	 */
	class SmsCodeTimer extends CountDownTimer {
		public SmsCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setBackgroundResource(R.drawable.bg_gray_r5);
			getCodeButton.setClickable(false);
			// Integer division gives whole seconds left, for example 59 500 ms shows "(59) 秒".
			getCodeButton.setText("(" + millisUntilFinished / 1000 + ") 秒");
		}

		@Override
		public void onFinish() {
			// Restores the text, clickability and background, making a new code request possible.
			getCodeButton.setText("重新获取验证码");

			getCodeButton.setClickable(true);
			getCodeButton.setBackgroundResource(R.drawable.bg_orange_r5);
		}
	}
}
