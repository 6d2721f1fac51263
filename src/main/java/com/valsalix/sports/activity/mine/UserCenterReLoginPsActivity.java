/*
 * Lets the user change their password from three input fields. Tapping the confirm button runs
 * validateInput, which reads and checks the fields and stores the old and new passwords in fields.
 * changePassword then encrypts both passwords and sends them with the token from checkLogin
 * through a proxy request manager. A zero error code logs the user out, opens the football login
 * screen and closes this one. Any other code shows the server's error text, and a transport error
 * shows a toast built from the status code.
 */
package com.valsalix.sports.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.EncryptUtils;
import com.valsalix.sports.view.ClearEditText;
import com.jk.football.base.BaseActivity;
import com.jk.football.ui.FootballLoginActivity;

/**
 * 重新登陆密码界面
 * 
 */
public class UserCenterReLoginPsActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText oldPsInput,newPsInput,sureNewPsInput;
	private TextView reloginPsPosition;
	private Button sureButton;
	/**
	 * Filled by validateInput and read by onClick right after it, so they hold the trimmed text
	 * from the latest confirm tap.
	 */
	private String oldPassword;
	private String newPassword;
	@Override
	public Object getLayout() {
		return R.layout.usercenter_reloginps;
	}

	@Override
	public void initView() {
		oldPsInput = findView(R.id.ct_old_ps);
		newPsInput = findView(R.id.ct_new_ps);
		sureNewPsInput = findView(R.id.ct_new_sure_ps);
		reloginPsPosition = findView(R.id.tv_reloginps_position);
		sureButton = findView(R.id.btn_sure);
	}

	@Override
	public void initListener() {
		reloginPsPosition.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_sure:
					if (validateInput()){
						changePassword(oldPassword,newPassword);
					}
					break;
		}
	}

	/**
	 * Checks run in a fixed order (old, new, confirmation, then old-and-new match), and only the
	 * first failure shows a toast. Because input is trimmed, a field of spaces only counts as
	 * missing. Example: old "abc", new "x1", confirmation "x2" passes the three empty checks,
	 * fails the match, shows the mismatch toast and returns false.
	 */
	private boolean validateInput() {
		oldPassword = oldPsInput.getText().toString().trim();
		newPassword = newPsInput.getText().toString().trim();
		String sureNewPassword = sureNewPsInput.getText().toString().trim();
		boolean rightInput = false;
		if (TextUtils.isEmpty(oldPassword) || oldPassword.equals("") || oldPassword == null){
			ToastUtil.showToast(activity,"请输入旧密码！");
		}else if (TextUtils.isEmpty(newPassword) || newPassword.equals("") || newPassword == null){
			ToastUtil.showToast(activity,"请输入新密码！");
		}else if (TextUtils.isEmpty(sureNewPassword) || sureNewPassword.equals("") || sureNewPassword == null){
			ToastUtil.showToast(activity,"请确认输入新密码！");
		}else if (!sureNewPassword.equals(newPassword)){
			ToastUtil.showToast(activity,"两次输入密码不一致!");
		}else{
			rightInput = true;
		}
		return rightInput;
	}

	private void changePassword(String oldPassword,String newPassword) {
		// The listener passed here receives the reply, and handlerSuccess casts it to TResultSet
		// before handleChangeResult reads it.
		JKTYBBSManager manager = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
			@Override
			public void handlerSuccess(Object obj) {
				handleChangeResult((TResultSet) obj);
			}

			@Override
			public void handlerError(int statusCode) {
				ToastUtil.showErrorToast(activity,statusCode);
			}
			public void handleChangeResult(TResultSet resultSet) {
				// An error code of 0 is the only success case, and every other value shows
				// getErrString instead.
				if (resultSet.getErrCode().intValue() == 0){
					ToastUtil.showToast(activity,"修改密码成功！");
					// Logout runs before the login screen opens. finish() then drops this screen
					// from the back stack, so pressing back from login does not return to a screen
					// of the logged-out account.
					SportsApplication.getInstance().logout(activity);
					Intent intent = new Intent(activity, FootballLoginActivity.class);
					startActivityForResult(intent, 1001);

					finish();
				}else{
					ToastUtil.showToast(activity,resultSet.getErrString());
				}
			}
		});
		// The passwords are never sent as typed: each one goes through EncryptUtils.encrypt first,
		// and the token comes from the current login.
		manager.changePass(SportsApplication.getInstance().checkLogin(activity).getUserToken(), EncryptUtils.encrypt(oldPassword),EncryptUtils.encrypt(newPassword));
	}
}
