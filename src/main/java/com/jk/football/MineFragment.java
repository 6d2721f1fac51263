/*
 * Personal tab: shows the logged-in user's avatar and nickname and sends each menu row to another
 * screen or action. Tapping the avatar opens a picture picker for a result; the returned image URI
 * is decoded to a bitmap and uploaded, and on success the new avatar URL is shown and stored in
 * preferences, where initData prefers it over the user's own image URL. Cancelling the account and
 * logging out both pass through a confirmation dialog. A successful cancellation reuses the logout
 * callback, which logs out, returns the main activity to tab 0 and opens the login screen.
 */
package com.jk.football;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.mine.SelectPicPopupWindow;
import com.valsalix.sports.activity.mine.UserCenterReLoginPsActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.BatchLoader;
import com.valsalix.sports.util.ClickThrottle;
import com.valsalix.sports.util.DialogUtil;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.base.BaseFragment;
import com.jk.football.ui.FollowScoreActivity;
import com.jk.football.ui.FollowedBallEventActivity;
import com.jk.football.ui.FootballLoginActivity;
import com.jk.football.ui.MyLQActivity;
import com.jk.football.ui.UserCenterAboutUsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nickView;
    /**
     * Read from the application in initData; the upload callback writes the new image path into
     * it.
     */
    private HWUser user;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public Object getLayout() {
        return R.layout.layout_fragment_mine;
    }

    @Override
    public void initView() {
        avatarView = (ImageView) findView(R.id.iv_head);
        nickView = (TextView) findView(R.id.tv_nick);
    }

    @Override
    public void initListener() {
        avatarView.setOnClickListener(this);
        findView(R.id.tv_mine_chat_ball).setOnClickListener(this);
        findView(R.id.tv_followed_ball_event).setOnClickListener(this);
        findView(R.id.tv_followed_score).setOnClickListener(this);
        findView(R.id.tv_change_pwd).setOnClickListener(this);
        findView(R.id.tv_about_us).setOnClickListener(this);
        findView(R.id.tv_user_cancel).setOnClickListener(this);
        findView(R.id.tv_exit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        user = SportsApplication.getInstance().getHWUser();
        // An avatar URL saved by an earlier upload takes precedence over the user's own image URL.
        String url = PrefsUtil.getString(activity, "key_last_login_head");
        if (!url.isEmpty()) ImageLoader2.loadImage(activity, url, avatarView, R.drawable.jk_default_head);
        else
            ImageLoader2.loadImage(activity, user.getImgUrl(), avatarView, R.drawable.jk_default_head);
        // The nickname comes from the user object read above, not from preferences.
        nickView.setText(user.getNickName());
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as too fast are dropped before any branch runs.
        if (ClickThrottle.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_head:
                Intent secondIntent = new Intent(activity, SelectPicPopupWindow.class);
                // Request code 100 is the one onActivityResult matches to start the upload.
                startActivityForResult(secondIntent, 100);
                break;
            case R.id.tv_mine_chat_ball:
                activity.startActivity(new Intent(activity, MyLQActivity.class));
                break;
            case R.id.tv_followed_ball_event:
                startActivity(new Intent(getActivity(), FollowedBallEventActivity.class));
                break;
            case R.id.tv_followed_score:
                startActivity(new Intent(getActivity(), FollowScoreActivity.class));
                break;
            case R.id.tv_change_pwd:
                startActivity(new Intent(getActivity(), UserCenterReLoginPsActivity.class));
                break;
            case R.id.tv_about_us:
                startActivity(new Intent(getActivity(), UserCenterAboutUsActivity.class));
                break;
            case R.id.tv_user_cancel:
                // Confirming runs cancelCallback, which sends the cancellation request.
                DialogUtil.showDoubleButtonDialog(activity, "提示", "确定注销当前账户？", false, "", "确定", "取消", cancelCallback);
                break;
            case R.id.tv_exit:
                DialogUtil.showDoubleButtonDialog(activity, "提示", "确定退出当前账户？", false, "", "确定", "取消", logoutCallback);
                break;

            default:
                break;
        }

    }

    DialogUtil.OnConfirmListener cancelCallback = new DialogUtil.OnConfirmListener() {

        @Override
        public void onConfirm() {
            cancelAccount();
        }
    };

    private void cancelAccount() {
        Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object o) {
                handleResult((TResultSet) o);
            }

            @Override
            public void handlerError(int errorCode) {
                ToastUtil.showError(activity, errorCode);
            }

            public void handleResult(TResultSet result) {
                // Only error code 0 counts as success; the logout flow then runs just as if the
                // user had confirmed logout.
                if (result != null && result.getErrCode() == 0) {
                    ToastUtil.show(activity, "注销成功");
                    logoutCallback.onConfirm();
                } else if (result != null && result.getErrString() != null) {
                    ToastUtil.showError(activity, result.getErrString());
                } else {
                    // Shown for a null result or a failed result without error text.
                    ToastUtil.showError(activity, "获取网络数据错误");

                }
            }

        }).userCancel(getUserTokenOrEmpty());
    }

    DialogUtil.OnConfirmListener logoutCallback = new DialogUtil.OnConfirmListener() {
        @Override
        public void onConfirm() {
            SportsApplication.getInstance().logout(activity);
            // The cast needs FootballMainActivity as the host activity, since resetToHome exists
            // only there.
            FootballMainActivity mainActivity = (FootballMainActivity) getActivity();
            // Switching to tab 0 first means the login-gated tab 3 is no longer current behind the
            // login screen.
            mainActivity.resetToHome();
            startActivity(new Intent(mainActivity, FootballLoginActivity.class));
        }
    };

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only the avatar picker's result with data is handled; the chosen image arrives as a URI
        // string in the "uri" extra.
        if (requestCode == 100 && data != null) {
            try {
                ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
                String[] imgKeys = new String[1];
                // One image is uploaded, with the single key "1".
                imgKeys[0] = "1";

                ToastUtil.show(activity, "图片正在上传，请稍后。。。");
                Uri uri = Uri.parse(data.getStringExtra("uri"));
                Bitmap bitmap = decodeUri(activity.getContentResolver(), uri);
                bitmaps.add(bitmap);
                // The upload sends the token of the user returned by checkLogin.
                HWUser user = SportsApplication.getInstance().checkLogin(activity);
                BatchLoader loader = new BatchLoader(activity);
                loader.setCallback(uploadCallback);
                loader.loadBitmaps(bitmaps, user.getUserToken(), imgKeys);
            } catch (IOException e) {
                // A failed open or decode only logs the stack trace, and no upload starts.
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    BatchLoader.ProgressCallback uploadCallback = new BatchLoader.ProgressCallback() {

        @Override
        public void onItemLoaded(String result, int code, boolean errorTag) {
            // A null result becomes empty, so the stored avatar URL is then just BASE_URL.
            if (result == null)
                result = "";
            user.setImgUrl(result);
            // The result is appended to BASE_URL after trimming, e.g. " img/a.jpg" becomes
            // BASE_URL + "img/a.jpg"; the user object keeps the untrimmed value.
            String newHead = AppConfig.BASE_URL + result.trim();
            ImageLoader2.loadImage(activity, newHead, avatarView, R.drawable.jk_default_head);
            //保存新头像链接，下次打开个人中心时优先显示
            PrefsUtil.putString(activity, "key_last_login_head", newHead);
            ToastUtil.show(activity, "上传成功!");
        }

        @Override
        public void onError(int errorCode) {
            ToastUtil.showError(activity, "请重新上传图片");
        }

    };

    /**
     * Opens the content URI, decodes the full-size image with BitmapFactory and closes the stream;
     * BitmapFactory returns null for data it cannot decode.
     */
    public static Bitmap decodeUri(ContentResolver cr, Uri uri) throws IOException {
        InputStream input = cr.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }

}
