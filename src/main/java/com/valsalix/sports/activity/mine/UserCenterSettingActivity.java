/*
 * Settings screen with two entries: one opens the password-change screen, and the other asks for
 * confirmation in a two-button dialog. If the user confirms, the app logs out and restarts at the
 * headline news screen in a fresh task. initViews sets the layout and title bar, initListeners
 * looks up the two entries, and initTitle attaches the click handlers, so the views must be found
 * before initTitle runs.
 */
package com.valsalix.sports.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.headnews.HeadlineNewsActivity;
import com.valsalix.sports.util.DialogUtil;

public class UserCenterSettingActivity extends BaseActivity {

	/**
	 * Set in initViews to the most recently created instance, so other code can reach the open
	 * settings screen through it.
	 */
	public static UserCenterSettingActivity activityInstance;
	private TextView tvReloginPs;
	private TextView tvExit;
	private Intent intent = null;
	@Override
	protected void initViews() {
		activityInstance = this;
		setContentView(R.layout.usercenter_setting);
		setupTitleBar(true, "设置",false);
	}

	@Override
	protected void initListeners() {
		tvReloginPs = findView(R.id.tv_user_center_reloginps);
		tvExit = findView(R.id.tv_exit);
	}

	@Override
	protected void initTitle() {
		tvReloginPs.setOnClickListener(this);
		tvExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_user_center_reloginps:
					intent = new Intent(this,UserCenterReLoginPsActivity.class);
					startActivity(intent);
				break;
			case R.id.tv_exit:
				DialogUtil.showDoubleButtonDialog(activityContext, "提示", "确定退出当前账户？", false, "", "确定", "取消", exitListener);
				break;
		}
	}
	DialogUtil.OnConfirmListener exitListener = new DialogUtil.OnConfirmListener() {
		@Override
		public void onConfirm() {
			SportsApplication.getInstance().logout(activityContext);
			Intent intent = new Intent(getApplicationContext(), HeadlineNewsActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from
			// the news screen cannot reach screens of the account that just logged out.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activityContext.startActivity(intent);
			finish();
		}
	};


	@Override
	protected void initDataAbstract() {

	}
}
