/*
 * Reads the live score display and goal alert settings into fields, shows them on the radio groups
 * and switch buttons, and writes each change back through PrefsUtil, under the key names used when
 * reading, as soon as the user makes it. The fields mirror what was last loaded or written, so a
 * listener that re-selects a choice reads the field rather than the stored value. Turning the
 * voice or toast alert off also clears, disables and hides its choice group, and turning it on
 * again restores the choice held in the field.
 */
package com.valsalix.sports.activity.score.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.valsalix.sports.R;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.score.view.SwitchButton;
import com.valsalix.sports.util.PrefsUtil;

/**
 * 描述：直播设置界面
 */
public class LiveScoreSettingActivity extends BaseActivity {

	private RadioGroup sortRadioGroup;

	private SwitchButton voiceSwitch;
	private RadioGroup voiceRadioGroup;

	private SwitchButton toastSwitch;
	private RadioGroup toastRadioGroup;

	private SwitchButton pushSwitch;

	private SwitchButton cornerRySwitch;

	private SwitchButton handicapSwitch;
	/**
	 * Set from the sort buttons: 0 for time, 1 for match.
	 */
	private int matchSortBy;
	private boolean goalVoiceTip;
	/**
	 * 0 means alert on all goals and 1 only on followed matches; goalToastTipType uses the same
	 * values for the toast alert.
	 */
	private int goalVoiceTipType;
	private boolean goalToastTip;
	private int goalToastTipType;
	private boolean pushMyFollowed;
	private boolean showCornerRY;
	private boolean showHandicap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loaded before super.onCreate so the fields already hold the saved values whatever the
		// base class runs during its own onCreate.
		loadSettings();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 从文件中读取所有保存的设置，已供显示
	 */
	private void loadSettings() {
		// A key that was never saved falls back to sort 0 (time), alert type 0 (all goals) and
		// true for every switch, so a first launch shows every option on.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("com.handicapwin.f.preferences", MODE_PRIVATE);
		matchSortBy = sp.getInt("matchSortBy", 0);
		goalVoiceTip = sp.getBoolean("isGoalVoiceTip", true);
		goalVoiceTipType = sp.getInt("goalVoiceTipType", 0);
		goalToastTip = sp.getBoolean("isGoalToastTip", true);
		goalToastTipType = sp.getInt("goalToastTipType", 0);
		pushMyFollowed = sp.getBoolean("isPushMyFollowed", true);
		showCornerRY = sp.getBoolean("isShowCornerRY", true);
		showHandicap = sp.getBoolean("isShowHandicap", true);
	}

	/**
	 * 布局视图
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_live_score_setting);
	}

	/**
	 * 各控件的初始化
	 */
	@Override
	protected void initListeners() {
		sortRadioGroup = findViewById(R.id.rg_sort);

		voiceSwitch = findViewById(R.id.sb_voice);
		voiceRadioGroup = findViewById(R.id.rg_voice);

		toastSwitch = findViewById(R.id.sb_toast);
		toastRadioGroup = findViewById(R.id.rg_toast);

		pushSwitch = findViewById(R.id.sb_push);

		cornerRySwitch = findViewById(R.id.sb_corner_ry);

		handicapSwitch = findViewById(R.id.sb_handicap);
	}

	/**
	 * 在设置页面各控件，显示保存的信息
     */
	@Override
	protected void initDataAbstract() {
		// Only 1 selects match sort; 0 or any other stored value checks the time button.
		sortRadioGroup.check(matchSortBy == 1 ? R.id.rb_sort_match : R.id.rb_sort_time);

		voiceSwitch.setChecked(goalVoiceTip);
		// With the alert off the choice group gets no selection and its buttons are disabled and
		// hidden, while goalVoiceTipType keeps its value for when the switch is turned back on.
		if (goalVoiceTip) {
			voiceRadioGroup.check(goalVoiceTipType == 1 ? R.id.rb_followed_goal_voice : R.id.rb_all_goal_voice);
			voiceRadioGroup.setVisibility(View.VISIBLE);
		} else {
			voiceRadioGroup.clearCheck();
			disableGroup(voiceRadioGroup);
			voiceRadioGroup.setVisibility(View.GONE);
		}

		toastSwitch.setChecked(goalToastTip);
		if (goalToastTip) {
			toastRadioGroup.check(goalToastTipType == 1 ? R.id.rb_followed_goal_toast : R.id.rb_all_goal_toast);
			toastRadioGroup.setVisibility(View.VISIBLE);
		} else {
			toastRadioGroup.clearCheck();
			disableGroup(toastRadioGroup);
			toastRadioGroup.setVisibility(View.GONE);
		}

		pushSwitch.setChecked(pushMyFollowed);

		cornerRySwitch.setChecked(showCornerRY);

		handicapSwitch.setChecked(showHandicap);
	}

	@Override
	protected void initTitle() {
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching neither case leaves matchSortBy as it was, and that value is
				// written again.
				switch (checkedId) {
					case R.id.rb_sort_time:
						matchSortBy = 0;
						break;
					case R.id.rb_sort_match:
						matchSortBy = 1;
						break;
				}

				PrefsUtil.put(activityContext, "matchSortBy", matchSortBy);
			}
		});

		voiceSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				goalVoiceTip = isChecked;
				PrefsUtil.put(activityContext, "isGoalVoiceTip", goalVoiceTip);

				// clearCheck makes the RadioGroup report checkedId -1 to voiceRadioGroup's
				// listener, which matches no case, so goalVoiceTipType survives the off state and
				// the check on the next switch-on restores it; e.g. type 1, off, then on selects
				// the followed-goals button again.
				if (isChecked) {
					enableGroup(voiceRadioGroup);
					voiceRadioGroup.check(goalVoiceTipType == 1 ? R.id.rb_followed_goal_voice : R.id.rb_all_goal_voice);
					voiceRadioGroup.setVisibility(View.VISIBLE);
				} else {
					disableGroup(voiceRadioGroup);
					voiceRadioGroup.clearCheck();
					voiceRadioGroup.setVisibility(View.GONE);
				}
			}
		});
		voiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_all_goal_voice:
						goalVoiceTipType = 0;
						break;
					case R.id.rb_followed_goal_voice:
						goalVoiceTipType = 1;
						break;
				}

				PrefsUtil.put(activityContext, "goalVoiceTipType", goalVoiceTipType);
			}
		});

		toastSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				goalToastTip = isChecked;
				PrefsUtil.put(activityContext, "isGoalToastTip", goalToastTip);

				// Same on and off handling as the voice switch, using toastRadioGroup and
				// goalToastTipType.
				if (isChecked) {
					enableGroup(toastRadioGroup);
					toastRadioGroup.check(goalToastTipType == 1 ? R.id.rb_followed_goal_toast : R.id.rb_all_goal_toast);
					toastRadioGroup.setVisibility(View.VISIBLE);
				} else {
					disableGroup(toastRadioGroup);
					toastRadioGroup.clearCheck();
					toastRadioGroup.setVisibility(View.GONE);
				}
			}
		});

		toastRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_all_goal_toast:
						goalToastTipType = 0;
						break;
					case R.id.rb_followed_goal_toast:
						goalToastTipType = 1;
						break;
				}

				PrefsUtil.put(activityContext,  "goalToastTipType", goalToastTipType);
			}
		});

		pushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				pushMyFollowed = isChecked;
				PrefsUtil.put(activityContext, "isPushMyFollowed", pushMyFollowed);
			}
		});

		cornerRySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				showCornerRY = isChecked;
				PrefsUtil.put(activityContext, "isShowCornerRY", showCornerRY);
			}
		});

		handicapSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton button, boolean isChecked) {
				showHandicap = isChecked;
				PrefsUtil.put(activityContext, "isShowHandicap", showHandicap);
			}
		});
	}

	/**
	 * 锁定单选组
	 *
	 * @param radioGroup 单选组
	 */
	public void disableGroup(RadioGroup radioGroup) {
		// Disables each child of the group so no button can be picked while its alert is off;
		// enableGroup undoes it child by child.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * 解除锁定单选组
	 *
	 * @param radioGroup 单选组
	 */
	public void enableGroup(RadioGroup radioGroup) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setEnabled(true);
		}
	}
}
