/*
 * Lets the signed-in user view and edit a short introduction limited to 30 characters.
 * loadIntroduce fetches the saved text and showIntroduce puts it in the box, sets the limit and
 * attaches textWatcher. The watcher keeps the "n/30" counter current and cuts back any input past
 * the limit. Tapping the title bar's right button runs checkIntroduce, which stores the trimmed
 * text in introText, and submitIntroduce sends that text, closing the screen once the save
 * succeeds.
 */
package com.valsalix.sports.activity.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.ToastUtil;

/**
 * @description: 简介
 */
public class UserCenterJianJieActivity extends BaseActivity {
    private EditText introEditText;
    private TextView countView;
    private String introText;
    private int currentLength;
    /**
     * Stays 0 until showIntroduce sets it to 30; the counter and the watcher's overflow check both
     * read it.
     */
    private int maxLength;
    /**
     * Set in beforeTextChanged and read in afterTextChanged of the same edit to work out how far
     * the text runs past maxLength.
     */
    private CharSequence previousText;

    @Override
    protected void initViews() {
        setContentView(R.layout.usercenter_jian_jie);
        setupTitleBarWithRight(true, "简介", true, true);
        titleBarOtherBtn.setText("完成");
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initListeners() {
        introEditText = findView(R.id.et_jianjie_notes);
        countView = findView(R.id.tv_notes_number);
    }

    @Override
    protected void initDataAbstract() {
        loadIntroduce();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_other_btn:
                // Nothing is sent when the trimmed text is empty; checkIntroduce has already shown
                // a prompt.
                if (checkIntroduce()) {
                    submitIntroduce(introText);
                }
                break;
        }
    }

    private boolean checkIntroduce() {
        // The trimmed value is kept in introText, which onClick hands to submitIntroduce, so
        // leading and trailing spaces are never saved.
        introText = introEditText.getText().toString().trim();
        if (TextUtils.isEmpty(introText)) {
            ToastUtil.showToast(activityContext, "请输入简介内容");
            return false;
        }
        return true;
    }

    // ==========================获取简介==============================//

    private void loadIntroduce() {
        RequestListener listener = new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleResult((TResultSet) object);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showToast(activityContext, errorCode);
                // On failure the loading animation is hidden and showIntroduce does not run, so
                // the box is not filled.
                hideLoadDataAnim();
            }

            public void handleResult(TResultSet result) {
                if (result != null) {
                    ToastUtil.showToast(activityContext, "获取成功");
                    // The saved introduction is carried in the result's errString field.
                    showIntroduce(result.getErrString());
                }
            }
        };
        // Without a signed-in user the screen closes and no request is made.
        HWUser user = SportsApplication.getInstance().checkLogin(activityContext);
        if (user == null) {
            finish();
            return;
        }
        MineManager cm = Requester.createProxyRequester(MineManager.class, listener);
        cm.getIntroduce(user.getUserToken());
    }

    /**
     * 显示简介
     *
     * @param introduce
     */
    protected void showIntroduce(String introduce) {
        if (!introduce.equals("")) {
            // The watcher is detached while the loaded text is set, so filling the box neither
            // runs the length check nor trims the text.
            introEditText.removeTextChangedListener(textWatcher);
            introEditText.setText(introduce);
            introEditText.addTextChangedListener(textWatcher);
            currentLength = introduce.length();
        } else {
            currentLength = 0;
            // Removing before adding means the watcher is registered only once, even if
            // showIntroduce runs again.
            introEditText.removeTextChangedListener(textWatcher);
            introEditText.addTextChangedListener(textWatcher);
        }
        // The limit is applied only to later edits, so loaded text longer than 30 is kept whole
        // and counted, e.g. "35/30".
        maxLength = 30;
        countView.setText(currentLength + "/" + maxLength);

    }

    // ====================================文本监听=========================//
    private int selectionStart;
    private int selectionEnd;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the counter on every change, before afterTextChanged may trim the text.
            countView.setText(s.length() + "/" + maxLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = introEditText.getSelectionStart();
            selectionEnd = introEditText.getSelectionEnd();
            //我们将要删除的字是在我们限制的个数之后的,以当前光标的位置为准，
            // 后面的字数是当前填写内容的字数减去限制的字数
            int number = maxLength - previousText.length();
            // Example: previous text of 32 characters gives 30 - 32 = -2, so the two characters
            // just typed or pasted before the cursor are removed.
            if (number < 0) {
                ToastUtil.showToast(activityContext, "你输入的字数已经超过了限制！");
                // The cursor moves back to where the removed characters began. It is kept in a
                // local: the delete and setText run this watcher again, which resets the fields.
                int cursor = selectionStart + number;
                // Example: pasting 4 characters at position 10 into 28 gives 32 characters with
                // the cursor at 14; number is -2, so characters 12 to 14 are removed, the cursor
                // moves to 12, and the first two pasted characters stay.
                s.delete(cursor, selectionEnd);
                introEditText.setText(s);
                introEditText.setSelection(cursor);
            }
            // Refreshes the counter with the length left after any trimming.
            countView.setText(s.length() + "/" + maxLength);
        }
    };

    // ====================================完成===============================//
    private void submitIntroduce(String text) {
        RequestListener listener = new RequestListener() {
            @Override
            public void handlerSuccess(Object object) {
                handleResult((TResultSet) object);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showToast(activityContext, errorCode);
                hideLoadDataAnim();
            }

            public void handleResult(TResultSet result) {
                // An errCode of 0 counts as saved; any other code shows the server's errString as
                // the message.
                if (result != null && result.getErrCode() == 0) {
                    ToastUtil.showToast(activityContext, "完成提交");
                    // The screen closes only when the introduction was saved.
                    finish();
                } else if (result != null) {
                    ToastUtil.showToast(activityContext, result.getErrString());
                }
            }
        };
        HWUser user = SportsApplication.getInstance().checkLogin(activityContext);
        if (user == null) {
            finish();
            return;
        }
        MineManager cm = Requester.createProxyRequester(MineManager.class, listener);
        cm.introduce(user.getUserToken(), text);
    }
}
