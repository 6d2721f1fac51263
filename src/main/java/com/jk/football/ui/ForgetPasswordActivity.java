/*
 * Runs a two-step password recovery for a phone number. The code button checks the number and asks
 * the server to send a verification code. On success it starts a 60-second countdown that locks
 * that button. The second button sends the phone number and the entered code to `retrieveUser` and
 * closes the screen when the server answers with error code 0. `initData` focuses the phone field
 * and raises the soft keyboard after a short delay.
 */
package com.jk.football.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.view.ClearEditText;
import com.jk.football.R;
import com.jk.football.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Triggers the reset request; it is only enabled by layout, never toggled here.
     */
    private Button passwordButton;
    private ClearEditText phoneEdit, codeEdit;
    /**
     * Shared between the click listener and `CodeCountDownTimer`, which changes its text,
     * background and clickability while the countdown runs.
     */
    private Button codeButton;

    @Override
    public Object getLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        phoneEdit = findView(R.id.cet_phone);
        codeEdit = findView(R.id.cet_code);
        codeButton = findView(R.id.btn_get_code);
        passwordButton = findView(R.id.btn_get_pwd);
    }

    @Override
    public void initListener() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEdit.getText().toString();
                // Only the character count is checked, not that every character is a digit, and
                // the raw untrimmed text is both measured and sent.
                if (phone.length() != 11) {
                    ToastUtil.showToast(activity, "请输入正确的手机号码");
                } else {
                    //获取验证码
                    requestVerifyCode(phone);
                }
            }
        });

        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `length()` counts the raw characters including spaces, while the number actually
                // sent below is trimmed, so " 1234567890" passes this check but is sent with 10
                // characters.
                if (phoneEdit.length() != 11) {
                    ToastUtil.showToast(activity, "请输入正确的手机号码");
                    return;
                }

                // A code made only of whitespace is treated as empty and rejected.
                if (codeEdit.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(activity, "请输入验证码");
                    return;
                }

                resetPassword(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());

            }
        });
    }

    /**
     * Sends the phone number and code through a proxy requester whose listener reports the
     * outcome. A transport failure shows an error code, while a server reply is judged by its
     * error code.
     */
    private void resetPassword(String phone, String code) {
        JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleResult((TResultSet) object);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activity, code);
            }

            public void handleResult(TResultSet obj) {
                // Error code 0 is the only success; the activity then finishes. Any other reply
                // shows the server's message, or a fixed fallback when the reply or its message is
                // null.
                if (obj != null && obj.getErrCode() == 0) {
                    ToastUtil.showToast(activity, "获取成功");
                    finish();
                } else {
                    if (obj != null && obj.getErrString() != null) {
                        ToastUtil.showErrorMessage(activity, obj.getErrString());
                    } else {
                        ToastUtil.showErrorMessage(activity, "获取网络数据错误");
                    }
                }
            }
        });
        requester.retrieveUser(phone, code);
    }

    /**
     * Asks the server to send a verification code. The countdown is started only from the success
     * path, so a failed request leaves the button clickable for another try.
     */
    private void requestVerifyCode(String phone) {
        JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleResult((TResultSet) object);
            }

            @Override
            public void handlerError(int code) {
                ToastUtil.showErrorCode(activity, code);
            }

            public void handleResult(TResultSet obj) {
                if (obj != null && obj.getErrCode() == 0) {
                    ToastUtil.showToast(activity, "获取成功");
                    // 60000 ms in 1000 ms steps gives about sixty ticks before `onFinish` restores
                    // the button.
                    new CodeCountDownTimer(60000, 1000).start();
                } else {
                    if (obj != null && obj.getErrString() != null) {
                        ToastUtil.showErrorMessage(activity, obj.getErrString());
                    } else {
                        ToastUtil.showErrorMessage(activity, "获取网络数据错误");
                    }
                }
            }
        });
        requester.getRetrieveUserYzm(phone);
    }

    @Override
    public void initData() {
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();

        // Waits 500 ms before asking the input method to show the keyboard for the focused phone
        // field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneEdit, 0);
            }
        }, 500);//延时弹出键盘
    }


    /**
     * Counts down on the code button so the user cannot request another code until the period
     * ends.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            codeButton.setBackgroundResource(R.drawable.bg_gray_r5);
            codeButton.setClickable(false);
            // The remaining milliseconds are divided by 1000 with integer division, so 45300 ms
            // shows "(45) 秒".
            codeButton.setText("(" + millisUntilFinished / 1000 + ") 秒");
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and orange background that `onTick` replaced.
            codeButton.setText("重新获取验证码");
            codeButton.setClickable(true);
            codeButton.setBackgroundResource(R.drawable.bg_orange_r5);
        }
    }
}
