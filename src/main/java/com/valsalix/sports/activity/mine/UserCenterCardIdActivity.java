/*
 * Shows identity verification. initDataAbstract takes the current user from the application and
 * closes the screen if there is none; otherwise it requests the identity detail. showIdentity
 * turns each field into read-only text when the server has a value and into an editable input when
 * it does not. It also sets verified when all three values are present. The OK button closes a
 * verified screen; otherwise validateInput gathers the pending values, and submitIdentity sends
 * them. The code button checks the phone, asks for an SMS code and starts a 60-second countdown on
 * a background thread. That thread posts to a handler holding a weak reference to the activity.
 */
package com.valsalix.sports.activity.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.HWUserIdentity;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.view.ClearEditText;

import java.lang.ref.WeakReference;

/**
 * 身份认证
 */
public class UserCenterCardIdActivity extends BaseActivity {

	private ClearEditText realNameInput;
	private ClearEditText cardIdInput;
	private ClearEditText phoneInput;
	private ClearEditText codeInput;
	private TextView realNameText;
	private TextView cardIdText;
	private TextView phoneText;
	private HWUser user;
	private Button getCodeButton;
	private String realName;
	private String idCode;
	private String mobile;
	/**
	 * Set only when name, id code and mobile are all non-empty; after that, OK just closes the
	 * screen.
	 */
	private boolean verified = false;
	private LinearLayout codeLayout;
	private LinearLayout phoneLayout;
	private ImageView okButton;
	/**
	 * Read from the code input only when no mobile is on file; otherwise it stays "" and is sent
	 * as such.
	 */
	private String verifyCode = "";
	/**
	 * Set by the main thread in onDestroy and read by the countdown thread, which stops at its
	 * next check.
	 */
	private boolean stopped = false;
	/**
	 * Created with the activity, so it binds to the main thread's looper and updates the button
	 * there.
	 */
	private CountdownHandler handler = new CountdownHandler(this);
	@Override
	protected void initViews() {
		setContentView(R.layout.usercenter_cardid);
		setupTitleBar(true, "身份认证", false);
		markLoadDataPending();
	}

	@Override
	protected void initDataAbstract() {
		user = SportsApplication.getInstance().getHWUser();
		// With no logged-in user there is nothing to load, so the screen closes before
		// loadIdentity runs.
		if (user == null) {
			finish();
			return;
		}
		loadIdentity();
	}

	@Override
	protected void initListeners() {
		realNameInput = findView(R.id.ce_usercenter_real_name);
		cardIdInput = findView(R.id.ce_usercenter_cardid);
		phoneInput = findView(R.id.ce_user_center_phonenumber);
		codeInput = findView(R.id.ce_usercenter_code);
		getCodeButton = findView(R.id.btn_enter_code);
		codeLayout = findView(R.id.ll_user_center_code);
		phoneLayout = findView(R.id.ll_ce_phonenumber);
		realNameText = findView(R.id.tv_usercenter_real_name);
		cardIdText = findView(R.id.tv_usercenter_cardid);
		phoneText = findView(R.id.tv_usercenter_phonenumber);
		okButton = findView(R.id.iv_cardid_ok);
	}

	@Override
	protected void initTitle() {
		okButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_cardid_ok:
			{
				if(verified){
					finish();
				}else{
					if (validateInput()) {
						submitIdentity();
					}
				}
			}
			break;
		case R.id.btn_enter_code:
			// The countdown starts as soon as the request is sent; it does not wait for the reply.
			String phoneNum = phoneInput.getText().toString().trim();
			if(isValidPhone(phoneNum))
			{
				requestVerifyCode(phoneNum,SportsApplication.getInstance().getHWUser().getUserToken());
				startCountdown();
			}
			break;
		}
	}
	
	/**
	 * Sends arg1 = 60, 59, … 0, one second apart, which is 61 messages. After the message for 0 it
	 * sleeps once more, time becomes -1 and the loop ends.
	 */
	private void startCountdown() {
		stopped = false;
		// The button stays disabled until the handler receives arg1 0, which blocks a second
		// request during the countdown.
		setGetCodeEnabled(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int time = 60;
				while( time >= 0){
					try {
						Message msg = handler.obtainMessage();
						if(!stopped)
						{
							msg.arg1 = time;
							handler.sendMessage(msg);
							Thread.sleep(1000);
						}else{
							break;
						}
						time--;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}).start();
	}

	public void setGetCodeEnabled(boolean enable){
		getCodeButton.setEnabled(enable);
	}
	
	public void setGetCodeText(String text){
		getCodeButton.setText(text);
	}
	
	
	/**
	 * Static with a weak reference, so queued messages do not keep the activity alive. Messages
	 * that arrive after the activity is collected are dropped.
	 */
	private static class CountdownHandler extends Handler{
		private WeakReference<UserCenterCardIdActivity> activityRef;
		public CountdownHandler(UserCenterCardIdActivity activity){
			this.activityRef = new WeakReference<UserCenterCardIdActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			UserCenterCardIdActivity activity = activityRef.get();
			if(activity != null){
				int time = msg.arg1;
				// For 60 down to 1 the button shows the seconds left, e.g. arg1 45 shows "45秒". At
				// 0 the original label returns and the button is enabled.
				if(time == 0){
					activity.setGetCodeText("获取验证码");
					activity.setGetCodeEnabled(true);
					
				}else{
					activity.setGetCodeText(time + "秒");
				}
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopped = true;
	}

	private boolean isValidPhone(String Phonenumber) {
		if (TextUtils.isEmpty(Phonenumber) || Phonenumber.equals("")|| Phonenumber == null) 
		{
			ToastUtil.show(activityContext, "请输入手机号！");
			return false;
		}else if(!Phonenumber.matches("^((\\+86-)|(86-))?(13[0-9]|14[0-9]|15[0-9]|18[0-9]|170|176|177|178)\\d{8}$")){
			ToastUtil.show(activityContext, "请输入一个有效的手机号码！");
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Loads the identity details. The loading animation is hidden on success and on error.
	 */
	private void loadIdentity() {
		Requester.createProxyRequester(MineManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				excuteResult((HWUserIdentity) result);
			}
			@Override
			public void handlerError(int code) {
				//隐藏加载动画
				ToastUtil.showError(activityContext, code);
				hideLoadDataAnim();

			}
			public void excuteResult(HWUserIdentity identity){
				// An error answer (errCode not 0) carries no identity fields.
				if(identity != null && identity.getErrCode() == 0){
					showIdentity(identity);
				}
				hideLoadDataAnim();
				
			}
	
		}).getIdentityDetail(user.getUserToken());
	}
	
	private void requestVerifyCode(String phoneNum,String token){
		Requester.createProxyRequester(MineManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				excuteResult((TResultSet) result);
			}
			@Override
			public void handlerError(int code) {
				//隐藏加载动画
				ToastUtil.showError(activityContext, code);
				hideLoadDataAnim();

			}
			public void excuteResult(TResultSet resultSet){
				// A null result shows nothing; a nonzero errCode shows the server's errString as a
				// toast.
				if(resultSet != null){
					if (resultSet.getErrCode().intValue() == 0) {
						ToastUtil.show(activityContext, "获取验证码成功");
					}else {
						ToastUtil.show(activityContext, resultSet.getErrString());
					}
				}
			}
	
		}).getIdentityCode(user.getUserToken(),phoneNum);
	}
	private void submitIdentity(){
		Requester.createProxyRequester(MineManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object result) {
				excuteResult((TResultSet) result);
			}
			@Override
			public void handlerError(int code) {
				//隐藏加载动画
				ToastUtil.showError(activityContext, code);
				hideLoadDataAnim();

			}
			public void excuteResult(TResultSet resultSet){
				if(resultSet != null){
					if (resultSet.getErrCode().intValue() == 0) {
						// On success the reply's errString becomes the user's hasIdentity value,
						// which showIdentity later compares with "1".
						user.setHasIdentity(resultSet.getErrString());
						finish();
					}else {
						ToastUtil.show(activityContext, resultSet.getErrString());
					}
				}
			}
	
		}).changeIdentity(user.getUserToken(),pendingName,pendingPhone,pendingIdCode,verifyCode);
	}

	protected void showIdentity(HWUserIdentity identity) {
		realName = identity.getRealname();
		LogUtil.info("realname",realName);
		idCode = identity.getIdcode();
		mobile = identity.getMobile();
		// A value counts as on file when it is non-empty; all three are needed for verified.
		if(!realName.equals("") && !idCode.equals("") && !mobile.equals("")){
			verified = true;
		}
		if(!realName.equals("")){
			showFilledField(realNameText,realNameInput,realName);
		}else{
			showEditField(realNameText,realNameInput);
		}
		
		if(!idCode.equals("")){
			showFilledField(cardIdText,cardIdInput,idCode);
		}else{
			showEditField(cardIdText,cardIdInput);
		}
		
		// 如果该用户已经身份认证过
				//设置“确定”按钮不可见
				if ("1".equals(user.getHasIdentity())) {
					okButton.setVisibility(View.GONE);
				}
		
		// With verification or a mobile on file, the phone and code rows are hidden and the mobile
		// is shown as text; when only hasIdentity is "1", that text is empty.
		if ("1".equals(user.getHasIdentity()) || !mobile.equals("")) {
			phoneLayout.setVisibility(View.GONE);
			showFilledField(phoneText, phoneInput, mobile);
			codeLayout.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.GONE);

		} else {
			showEditField(phoneText, phoneInput);
			phoneLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void showFilledField(TextView text, ClearEditText input, String innerText){
		text.setVisibility(View.VISIBLE);
		input.setVisibility(View.GONE);
		text.setText(innerText);
	}
	
	/**
	 * Filled by validateInput and read by submitIdentity; "" until the first OK press.
	 */
	String pendingName = "";
	String pendingIdCode = "";
	String pendingPhone = ""; 
	/**
	 * Values on file take precedence over typed input. realName, idCode and mobile are null until
	 * showIdentity sets them, and are then taken as not on file. verifyCode is read
	 * only when no mobile is on file.
	 */
	private boolean validateInput(){
		if(TextUtils.isEmpty(realName)){
			pendingName = realNameInput.getText().toString().trim();
		}else{
			pendingName = realName;
		}
		if(TextUtils.isEmpty(idCode)){
			pendingIdCode = cardIdInput.getText().toString().trim();
		}else{
			pendingIdCode = idCode;
		}
		if(TextUtils.isEmpty(mobile)){
			pendingPhone = phoneInput.getText().toString().trim();
			verifyCode = codeInput.getText().toString().trim();
		}else{
			pendingPhone = mobile;
		}
		
    	// Checks run in order: name, id code, phone, phone format, then code. The first failure
    	// shows a toast and returns false; e.g. a stored name with an empty id input stops at the
    	// id check.
    	if (TextUtils.isEmpty(pendingName))
        {
            ToastUtil.show(activityContext,"真实姓名不能为空，请输入真实姓名!");
            return false;
        }
        else if (TextUtils.isEmpty(pendingIdCode)) {
            ToastUtil.show(activityContext,"身份证号不能为空，请重新输入");
            return false;
        }
        else if (TextUtils.isEmpty(pendingPhone)) {
        	ToastUtil.show(activityContext,"手机号不能为空，请重新输入");
        	return false;
        }else if(!pendingPhone.matches("^((\\+86-)|(86-))?(13[0-9]|14[0-9]|15[0-9]|18[0-9]|170|176|177|178)\\d{8}$")){
			ToastUtil.show(activityContext, "请输入一个有效的手机号码！");
			return false;
		}
        else if(TextUtils.isEmpty(mobile)){
        	// A code is required only when the phone was typed, meaning no mobile was on file.
        	if(!TextUtils.isEmpty(pendingPhone) && TextUtils.isEmpty(verifyCode)){
        		ToastUtil.show(activityContext, "验证码不能为空，请重新输入");
        		return false;
        	}
        }
        
		return true;
	}

	/**
	 * The opposite of showFilledField: the input is shown and the read-only text is hidden.
	 */
	private void showEditField(TextView text, ClearEditText input){
		input.setVisibility(View.VISIBLE);
		text.setVisibility(View.GONE);
	}
}
