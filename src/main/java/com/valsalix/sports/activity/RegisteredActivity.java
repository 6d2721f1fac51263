/*
 * Runs the registration form: a name, a password and a confirmation field. TextWatchers track each
 * field's length so the submit button turns red only when all three are non-empty. On submit it
 * hides the keyboard, validates the form, encrypts the password and sends userReg through a
 * JKTYBBSManager proxy. On success it sets the "isReg" preference and at once logs in with the
 * same name and encrypted password. It then saves the login info and the regBean and closes. One
 * processing dialog spans both requests.
 */
package com.valsalix.sports.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisteredActivity extends BaseActivity {
	
	private ClearEditText nameEdit;
	private ClearEditText passwordEdit;
	private ClearEditText confirmEdit;
	
	private TextView agreementText;
	private Button submitButton;
	
	/**
	 * These mirror each field's current length. They start at 0, so the button stays grey until
	 * all three watchers have seen text.
	 */
	private int nameLength;
	protected int passwordLength;
	protected int confirmLength;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.user_register);
		setupTitleBar(true, "注册", false);
	}

	@Override
	protected void findViews() {
		nameEdit = findViewById(R.id.et_user_name);
		passwordEdit = findViewById(R.id.et_user_password);
		confirmEdit = findViewById(R.id.et_user_password_again);
		submitButton = findViewById(R.id.btn_register_submit);
		agreementText = findView(R.id.tv_register_xieyi);
		
		// Focus is requested first so the delayed showSoftInput below acts on the name field.
		nameEdit.setFocusable(true);  
        nameEdit.setFocusableInTouchMode(true);  
        nameEdit.requestFocus();  
        
        // Show the soft keyboard shortly after the name field takes focus
        Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager inputManager =(InputMethodManager)nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(nameEdit, 0);  
            }  
              
        },500);
	}

	@Override
	protected void initDataAbstract() {

	}

	@Override
	protected void initListeners() {
		agreementText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				nameLength = s.length();
				updateSubmitButton();
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				passwordLength = s.length();
				updateSubmitButton();
			}
		});
		confirmEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				confirmLength = s.length();
				updateSubmitButton();
			}
		});
	}
	/**
	 * Only changes colours; it does not block clicks. For example, with lengths name 2, password 0
	 * and confirm 1, the button is grey with black text.
	 */
	protected void updateSubmitButton() {
		if(nameLength == 0 || passwordLength == 0 || confirmLength == 0){
			submitButton.setBackgroundResource(R.drawable.shape_rectangle_gray_c2c4cb);
			submitButton.setTextColor(Color.parseColor("#000000"));
		}else{
			submitButton.setBackgroundResource(R.drawable.shape_rectangle_red_e71b1b);
			submitButton.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the submit id is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register_submit:
			hideKeyboard();
			// The name is not trimmed, unlike both passwords, so leading or trailing spaces count
			// toward the 2–8 length rule.
			String name = nameEdit.getText().toString();
			String password = passwordEdit.getText().toString().trim();
			String confirmPsw = confirmEdit.getText().toString().trim();
			boolean correct = validateForm(name, password, confirmPsw);
			if(correct){
				// This encrypted value is used for both the registration request and the follow-up
				// login.
				password = EncryptUtils.encrypt(password);
				registerUser(name, password);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * The processing dialog opened here stays visible on success. It is dismissed in
	 * loginAfterRegister's listener, and here only on error branches.
	 */
	private void registerUser(final String name, final String password) {
		RequestListener listener = new RequestListener() {
			
			@Override
			public void handlerSuccess(Object object) {
				TResultSet rs = (TResultSet) object;
				handleResult(rs);
			}
			
			@Override
			public void handlerError(int error) {
				dismissProcessingDialog();
				ToastUtil.showError(RegisteredActivity.this, error);
			}
			
			public void handleResult(TResultSet rs) {
				// There are three outcomes. errCode 0 goes on to log in. Otherwise the server's
				// message is shown if one is present, or else a generic data error.
				if(rs!=null && rs.getErrCode() ==0){
					ToastUtil.show(RegisteredActivity.this, "注册成功");
					PrefsUtil.put(activityContext, "isReg", "1");
					loginAfterRegister(name,password);
				}else if(rs!=null && rs.getErrString()!=null){
					dismissProcessingDialog();
					ToastUtil.showError(RegisteredActivity.this, rs.getErrString());
				}else{
					dismissProcessingDialog();
					ToastUtil.showError(RegisteredActivity.this, "获取网络数据错误");
				}
			}
		};
		showProcessingDialog();
		JKTYBBSManager request = Requester.createProxyRequester(JKTYBBSManager.class, listener);
		request.userReg(name, password);
	}
	
	/**
	 * Does not show the dialog again because registerUser left it open. Every result path
	 * dismisses it first.
	 */
	private void loginAfterRegister(final String name, final String password) {
		RequestListener listener = new RequestListener() {
			
			@Override
			public void handlerSuccess(Object object) {
				handleLoginResult((HWUser) object);
			}
			
			@Override
			public void handlerError(int error) {
				dismissProcessingDialog();
				ToastUtil.showError(activityContext, error);
			}
			
			public void handleLoginResult(HWUser user) {
				dismissProcessingDialog();
				if(user!=null && user.getErrCode() ==0){
					PrefsUtil.put(activityContext, "regBean", user.getRegBean());
					SportsApplication.getInstance().saveLoginInfo(user,name,password);
					
					RegisteredActivity.this.finish();
				}else if(user!=null && user.getErrString()!=null){
					ToastUtil.showError(activityContext, user.getErrString());
				}else{
					ToastUtil.showError(activityContext, "获取网络数据错误");
				}
			}
		};
		JKTYBBSManager request = Requester.createProxyRequester(JKTYBBSManager.class, listener);
		request.userLogin(name, password);
	}
	
	/**
	 * Checks run in order: empty fields, then name length, then each password length, then the
	 * character set, then equality. The first failure toasts and returns false. For example,
	 * "abc12" fails the length check (5 < 6), and "abc_1234" passes length but fails
	 * isAlphanumeric.
	 */
	private boolean validateForm(String name, String password, String confirmPsw){
		if(TextUtils.isEmpty(name)){
			ToastUtil.showError(activityContext, "用户名不能为空，请重新输入");
			return false;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtil.showError(activityContext, "密码不能为空，请重新输入");
			return false;
		}
		if(TextUtils.isEmpty(confirmPsw)){
			ToastUtil.showError(activityContext, "确认密码不能为空，请重新输入");
			return false;
		}
		// The name length counts UTF-16 chars, inclusive from 2 to 8. For example, a two-character
		// Chinese name has length 2 and passes.
		if(name.length()<2 || name.length()>8){
			ToastUtil.showError(activityContext, "请设置一个2-8位的用户名");
			return false;
		}
		if(password.length()<6 || password.length()>15){
			ToastUtil.showError(activityContext, "请设置一个6-16位的密码保障安全");
			return false;
		}
		if(confirmPsw.length()<6 || confirmPsw.length()>15){
			ToastUtil.showError(activityContext, "请设置一个6-16位的密码保障安全");
			return false;
		}
		if(!isAlphanumeric(password) || !isAlphanumeric(confirmPsw)){
			ToastUtil.showError(activityContext, "密码只能是数字和字母组合");
			return false;
		}
		if(!password.equals(confirmPsw)){
			ToastUtil.showError(activityContext, "两次密码输入不一致，请重新输入");
			return false;
		}
		return true;
	}
	/**
	 * matches() requires the whole string to consist of ASCII digits and letters. The "*" would
	 * accept an empty string, but validateForm has already rejected empty values.
	 */
	private boolean isAlphanumeric(String str){
        Pattern pattern = Pattern.compile("[0-9A-Za-z]*"); 
        Matcher mm=pattern.matcher(str);
        return mm.matches();    
	}
	
	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus or
	 * the input method is inactive.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive() && getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
