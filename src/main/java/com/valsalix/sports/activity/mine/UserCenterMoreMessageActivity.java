/*
 * Shows the signed-in user's avatar, nickname, introduction and identity status, and lets them
 * replace the avatar. showUserInfo builds the page from the HWUser returned by checkLogin; it runs
 * from initDataAbstract and again on each onResume, so the page refreshes after returning from the
 * screens it opens. Two rows open the identity-card and introduction screens. Tapping the photo
 * asks for camera permission and opens SelectPicPopupWindow for a result; the returned picture is
 * uploaded through BatchLoader, whose callback stores the new URL on user and reloads the avatar.
 */
package com.valsalix.sports.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.MineManager;
import com.valsalix.sports.util.AppConfig;
import com.valsalix.sports.util.BatchLoader;
import com.valsalix.sports.util.ImageLoader2;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.TextFormatUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.permission.PermissionCallback;
import com.valsalix.sports.util.permission.PermissionHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @description: 更多信息
 */
public class UserCenterMoreMessageActivity extends BaseActivity {
    /**
     * Reused for every screen this activity opens, so it holds only the one started last.
     */
    private Intent intent = null;
    private LinearLayout introContainer;
    private RelativeLayout cardIdLayout, introLayout;
    private TextView introView, cardStatusView, nickNameView;
    private ImageView photoView;
    /**
     * Refreshed by initDataAbstract and onResume; imageUploadCallback writes the uploaded avatar
     * path to it.
     */
    private HWUser user;
    /**
     * The picture last decoded in onActivityResult, passed to BatchLoader inside a one-item list.
     */
    private Bitmap photo;

    @Override
    protected void initViews() {
        setContentView(R.layout.usercenter_more_message);
        setupTitleBar(true, "更多信息", false);
    }

    @Override
    protected void initTitle() {
        // These calls use views found in initListeners, so that method has to run first or a view
        // here is still null.
        cardIdLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    /**
     * Initialize UI elements
     */
    @Override
    protected void initListeners() {
        nickNameView = findView(R.id.tv_nick_name);
        cardStatusView = findView(R.id.tv_user_cardidstatus);
        //身份认证布局
        cardIdLayout = findView(R.id.rl_user_center_cardid);
        introLayout = findView(R.id.rl_user_center_jianjie);
        introContainer = findView(R.id.ll_user_center_jianjie);
        introView = findView(R.id.tv_user_moremessage_jianjie);
        photoView = findView(R.id.iv_photo);
    }

    @Override
    protected void initDataAbstract() {
        // A null user means nobody is signed in; the screen closes without showing anything.
        user = SportsApplication.getInstance().checkLogin(activityContext);
        if (user == null) {
            finish();
        } else {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        LogUtil.debug("TAG", "ImgUrl:" + user.getImgUrl());
        String imgUrl;
        // Relative paths get AppConfig.BASE_URL in front, e.g. "/img/a.jpg" becomes BASE_URL
        // followed by "/img/a.jpg"; values starting with "http" are used as given, after trimming.
        if(user.getImgUrl().startsWith("http")){
            imgUrl = user.getImgUrl().trim();
        }else{
            imgUrl = AppConfig.BASE_URL + user.getImgUrl().trim();
        }
        ImageLoader2.load(activityContext, imgUrl, R.drawable.photo_default, photoView);
        String identityState = user.getIdentityState();
        //昵称
        String nickName = user.getNickName();
        TextFormatUtil.setTextOrDash(nickNameView, nickName);
        // The introduction row is shown only when identityState is "1". The introduction text
        // comes back in getIntroduce's errString, as on the introduction screen.
        if (identityState.equals("1")) {
            introContainer.setVisibility(View.VISIBLE);
            Requester.createProxyRequester(MineManager.class, new RequestListener() {
                @Override
                public void handlerSuccess(Object result) {
                    TResultSet answer = (TResultSet) result;
                    // Only errCode 0 updates the text; for any other code the row keeps what it
                    // showed before.
                    if (answer.getErrCode() == 0) {
                        TextFormatUtil.setTextOrDash(introView, answer.getErrString());
                    }
                }

                @Override
                public void handlerError(int errorCode) {
                    ToastUtil.showToast(activityContext, errorCode);
                }
            }).getIntroduce(user.getUserToken());
        } else {
            introContainer.setVisibility(View.GONE);
        }
        //1--->已身份验证
        if (user.getHasIdentity().equals("1")) {
            cardStatusView.setText("已认证");
        } else {
            cardStatusView.setText("未认证");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_user_center_cardid:
                intent = new Intent(this, UserCenterCardIdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_center_jianjie:
                //提交简介
                intent = new Intent(this, UserCenterJianJieActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_photo:
                //弹出popupwindow
                PermissionHelper.requestPermissions(activityContext, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        intent = new Intent(UserCenterMoreMessageActivity.this, SelectPicPopupWindow.class);
                        startActivityForResult(intent, 100);
                    }
                }, "android.permission.CAMERA");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because showUserInfo requests the introduction each time, coming back from the
        // introduction editor shows the newly saved text.
        user = SportsApplication.getInstance().checkLogin(activityContext);
        if (user == null) {
            finish();
        } else {
            showUserInfo();
        }
    }

    // Handle the returned data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent returns before super.onActivityResult is called.
        if (data == null) {
            return;
        }
        // Check the result code
        if (resultCode == 200) {
            ToastUtil.showToast(activityContext, "图片正在上传，请稍后。。。");
            ArrayList<Bitmap> list = new ArrayList<>();
            // Retrieve the data returned from the picker
            Bundle extras = data.getExtras();
            String[] endWithStr = {"1"};
            // Without extras the list stays empty, and loadBitmaps is still called with it.
            if (extras != null) {
                // SelectPicPopupWindow hands back the cropped picture's file uri as "uri".
                photo = BitmapFactory.decodeFile(Uri.parse(extras.getString("uri")).getPath());
                list.add(photo);
            }
            // This local user supplies the upload token; the callback later writes to the field
            // user, not to this variable.
            HWUser user = SportsApplication.getInstance().checkLogin(activityContext);
            if (user == null) {
                finish();
                return;
            }
            BatchLoader loader = new BatchLoader(this);
            loader.setCallback(imageUploadCallback);
            loader.loadBitmaps(list, user.getUserToken(), endWithStr);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    BatchLoader.ProgressCallback imageUploadCallback = new BatchLoader.ProgressCallback() {

        @Override
        public void onItemLoaded(String imgUrl, int index, boolean localCache) {
            // A null URL becomes an empty string so the trim below cannot fail; the avatar request
            // then uses BASE_URL alone.
            if (imgUrl == null)
                imgUrl = "";
            //更新用户头像url
            user.setImgUrl(imgUrl);
            // BASE_URL is always prefixed here, unlike showUserInfo, which keeps absolute URLs as
            // they are.
            String url = AppConfig.BASE_URL + imgUrl.trim();
            // Picasso shows the default image until the new avatar arrives, then scales it to fit
            // photoView.
            Picasso.with(UserCenterMoreMessageActivity.this).load(url).placeholder(R.drawable.photo_default).fit().into(photoView);
        }

        @Override
        public void onError(int errorCode) {
            // On failure only a retry message is shown; user and the avatar view are left
            // unchanged.
            ToastUtil.showErrorToast(UserCenterMoreMessageActivity.this, "请重新上传图片");
        }
    };
}
