/*
 * Runs a compose screen for a forum post, holding text limited to 500 characters, up to nine
 * picked images, @ mentions drawn as inline images, and match strings wrapped in '#'. The lookups
 * in initListeners fill the view fields, and initTitle attaches handlers to them, so initListeners
 * must run first. On publish, any images are uploaded through BatchLoader, and uploadListener
 * joins the returned urls with '|' into imageUrls. When the last callback arrives,
 * sendPublishRequest builds a PublishNote from the text, imageUrls, nameTokenMap and matchEntries.
 * The mention state (atText, nameTokenMap) and matchEntries live alongside the editor text, and
 * any setText must be followed by applyAtSpans to redraw the mentions.
 */
package com.valsalix.sports.activity.bbs;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlatia.selection.ImageSelection;
import com.garlatia.ui.ImageGridActivity;
import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.activity.BaseActivity;
import com.valsalix.sports.activity.score.bean.MatchItem;
import com.valsalix.sports.adapter.ImageGridAdapter3;
import com.valsalix.sports.network.bean.BBSFuns;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.network.bean.KanQiuBookEntity;
import com.valsalix.sports.network.bean.PublishNote;
import com.valsalix.sports.network.bean.TResultSet;
import com.valsalix.sports.network.requestlistener.RequestListener;
import com.valsalix.sports.network.requestmanagerimpl.Requester;
import com.valsalix.sports.network.requestmanagerinterface.JKTYBBSManager;
import com.valsalix.sports.util.BatchLoader;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.DensityUtil;
import com.valsalix.sports.util.DialogUtil;
import com.valsalix.sports.util.GlobalFlags;
import com.valsalix.sports.util.LogUtil;
import com.valsalix.sports.util.PrefsUtil;
import com.valsalix.sports.util.ToastUtil;
import com.valsalix.sports.util.permission.PermissionCallback;
import com.valsalix.sports.util.permission.PermissionHelper;
import com.valsalix.sports.view.FaceRelativeLayout;
import com.valsalix.sports.view.MyGridView;
import com.valsalix.sports.view.TextCounterWatcher;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**发表话题
 */
public class BBSEditingActivity2 extends BaseActivity {
    /**
     * 发表按钮控件
     */
    private LinearLayout otherBtnLayout;
    private RelativeLayout backBtnLayout;
    private EditText contentEdit;
    private TextView remainCountText;
    private TextView kanqiuText;
    private ImageView hongbaoIcon;
    private TextView redPacketText;
    private ImageView faceIcon;
    private ImageView atIcon;
    private MyGridView imagesGrid;
    private FaceRelativeLayout facePanel;
    private ImageView photoIcon;

    /**
     * Set to 500 in initViews and compared with the untrimmed text length in publish.
     */
    private int maxLength;
    private String content; //内容
    private HWUser currentUser;
    private ImageGridAdapter3 photoAdapter;
    private InputMethodManager inputMethodManager;
    private PublishNote publishNote;

    /**
     * Read from the "aTaName" and "aTaToken" intent extras; when both are present, that user is
     * mentioned as soon as the screen loads.
     */
    private String targetName, targetToken;///要@谁
    /**
     * Created empty in initDataAbstract, filled by the image picker result and set to null after a
     * successful publish, which is why most readers check it for null.
     */
    private ArrayList<String> imagePaths = null;
    private ArrayList<BBSFuns> atFuns;
    /**
     * 保存本地的足球比赛信息
     */
    private ArrayList<KanQiuBookEntity> matchEntries = new ArrayList<>();
    /**
     * AT的好友和他token的mapping关系
     **/
    private Map<String, String> nameTokenMap = new TreeMap<String, String>();
    /**
     * While true, one path in imagePaths is left out of the upload and picture counts,
     * hasEnoughContent passes with any text, and the publish button does nothing.
     */
    private boolean hasExtraImage = false;  //是否含有不参与上传的额外图片
    /**
     * Reset to 0 by publish before each batch and raised by one on every onItemLoaded call,
     * whether or not success is true.
     */
    int uploadCount = 0;
    BatchLoader.ProgressCallback uploadListener = new BatchLoader.ProgressCallback() {
        @Override
        public void onItemLoaded(String url, int progress, boolean success) {
            // A null url becomes "" so the trim and the join below still work, and that item
            // leaves an empty slot between the '|' separators.
            url = url == null ? "" : url;
            url = url.trim();
            uploadCount++;
            // Worked case with three paths and no extra image: the calls give "a", then "a|b",
            // then "a|b|c", and the third call sends the post.
            int totalCount = imagePaths.size();
            if (hasExtraImage) {  //额外图片不计数
                --totalCount;
            }
            // Calls beyond the total are still counted but add nothing to the url string.
            if (uploadCount <= totalCount) {//拼接返回的图片url
                if (uploadCount == 1) imageUrls = url;
                else imageUrls = imageUrls + "|" + url;
            }

            // The publish request goes out once, on the callback that brings the count equal to
            // the total. If fewer successful callbacks arrive, nothing is sent; onError shows a
            // toast and closes the loading dialog, and does not count.
            if (uploadCount == totalCount) {
                // The upload dialog is closed first because sendPublishRequest opens its own
                // loading dialog.
                dismissProgressDialog();
                sendPublishRequest();
            }
        }

        @Override
        public void onError(int errorCode) {
            ToastUtil.showError(BBSEditingActivity2.this, "请重新上传图片");
            dismissProgressDialog();
        }
    };
    /**
     * Built by uploadListener and read by buildPublishNote, which clears it when no pictures
     * count.
     */
    private String imageUrls = "";
    /**
     * Caches the last string from buildAtSpecialJump, and it is returned unchanged while atText is
     * empty.
     */
    private String atSpecialJump = "";
    private String atText = "";      //@字符串

    /* 待插入输入框的@字符串 */
    private String pendingAtText = "";


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {

        // The 500 set here matches the limit given to TextCounterWatcher in initTitle.
        setContentView(R.layout.bbs_editing_activity);
        TextView sendBtn = findViewById(R.id.title_bar_other_btn);
        sendBtn.setText("发布");
        sendBtn.setTextColor(Color.parseColor("#3f98ff"));
        maxLength = 500;
    }




    @Override
    protected void initListeners() {
        // Only finds views; the handlers are attached in initTitle, which reads these fields.
        otherBtnLayout = findViewById(R.id.ll_bar_other_btn);
        // 发布按钮
        backBtnLayout = findViewById(R.id.title_bar_back_btn_rl);
        // 返回按钮
        contentEdit = findViewById(R.id.et_content); // 输入内容

        remainCountText = findViewById(R.id.remain_text_count);
        kanqiuText = findViewById(R.id.tv_bbs_edit_kanqiu);
        photoIcon = findViewById(R.id.iv_photo);
        atIcon = findViewById(R.id.iv_at);

        hongbaoIcon = findViewById(R.id.iv_hongbao);
        redPacketText = findViewById(R.id.tv_red_packet);
        faceIcon = findViewById(R.id.iv_face);
        imagesGrid = findViewById(R.id.gv_imagesContent);
        facePanel = findViewById(R.id.ll_facechoose_panel);
        // Lets the face panel insert its picks straight into the content box.
        facePanel.setEditText(contentEdit);
    }

    @Override
    protected void initTitle() {
        backBtnLayout.setOnClickListener(this);

        otherBtnLayout.setOnClickListener(this);
        // Keeps remainCountText showing how much of the 500-character allowance is left.
        contentEdit.addTextChangedListener(new TextCounterWatcher(activityContext,
                contentEdit, 500, remainCountText));

        kanqiuText.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        hongbaoIcon.setOnClickListener(this);
        atIcon.setOnClickListener(this);

        redPacketText.setOnClickListener(this);
        inputMethodManager = ((InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE));
        // Runs 500 ms later on the UI thread, focusing the content box and opening the soft
        // keyboard.
        contentEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
        }, 500);

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (facePanel.isShowing()) {
                    facePanel.hide();
                }
                // Returning false lets the EditText still handle the touch itself, such as moving
                // the cursor and firing the click listener below.
                inputMethodManager.showSoftInputFromInputMethod(v.getWindowToken(), 0);
                return false;
            }
        });

        /*
         * 点击删除键 */
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deletes a match block as one unit. Example: in "hi #AvsB 2:1#" with the cursor
                // at 13, the block is found at 3, 13 is within 3..13, so the text becomes "hi ",
                // the cursor goes to 3 and the key is consumed.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int index = contentEdit.getSelectionStart();
                    int len = 0;
                    for (int tt = 0; tt < matchEntries.size(); tt++) {
                        // Each search starts where the previous entry was found, so entries are
                        // looked up in list order.
                        len = contentEdit.getText().toString().indexOf(matchEntries.get(tt).getResult(), len);
                        if (len != -1) {
                            if (index > len && index <= len + matchEntries.get(tt).getResult().length()) {
                                String strcontent = contentEdit.getText().toString();
                                contentEdit.setText(strcontent.substring(0, len) + strcontent.substring(matchEntries.get(tt).getResult().length() + len));
                                // setText with a plain String drops every span, so the @ images
                                // are drawn again; applyAtSpans moves the cursor to the end, and
                                // setSelection below then moves it back.
                                if(atText != null){
                                    applyAtSpans(atText);
                                }
                                // Removing the entry keeps it out of later key checks and out of
                                // buildMatchSpecialJump.
                                matchEntries.remove(tt);
                                contentEdit.setSelection(len); return true;
                            }
                        } else {
                            // When not found, len is -1 here and grows by the length of the result
                            // wrapped in another pair of '#', which becomes the start of the next
                            // search.
                            len += ("#" + matchEntries.get(tt).getResult() + "#").length();
                        }
                    }
                }
                return false;
            }
        });


        //输入框点击处理
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap inside a match block, ends included, moves the cursor to the block's end.
                // Example: with a block at 3..13, a tap at 6 moves the cursor to 13.
                facePanel.hide();
                EditText et = (EditText) v;
                int start = et.getSelectionStart();
                int len = 0;
                for (int i = 0; i < matchEntries.size(); i++) {
                    len = contentEdit.getText().toString().indexOf(matchEntries.get(i).getResult(), len);
                    if (len != -1) {
                        if (!(start < len || start > len + matchEntries.get(i).getResult().length())) {
                            contentEdit.setSelection(len + matchEntries.get(i).getResult().length());
                        }
                    } else {
                        len += ("#" + matchEntries.get(i).getResult() + "#").length();
                    }
                }
            }
        });
    }

    /**
     * 判断所输入的内容是否满足条件
     */
    protected boolean hasEnoughContent() {
        // Passes when the trimmed text has at least two characters. For example " a " trims to "a"
        // and fails unless hasExtraImage is set, and a failing check shows an alert.
        String tempString = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(tempString) && !tempString.equals("") && tempString.length() >= 2) {
            return true;
        }
        if (hasExtraImage) {
            return true;
        }
        DialogUtil.showAlert(activityContext, "提示", "发表内容不能少于2个字符！");
        return false;
    }

    /**
     * 判断所输入的内容是否超过字数限制
     */
    protected boolean isWithinLengthLimit() {
        String tempString = contentEdit.getText().toString().trim();
        // Strictly under 500 after trimming, so exactly 500 characters already counts as over.
        // Only the face and @ buttons use this check.
        if (tempString.length() < 500) {
            return true;
        } else {
            ToastUtil.show(activityContext, "你输入的字数已经超过了限制！");
            return false;
        }
    }

    @Override
    protected void initDataAbstract() {
        // With no logged-in user the screen closes and nothing else is set up.
        currentUser = SportsApplication.getInstance().checkLogin(activityContext);
        if (currentUser != null) {
            // 用户名，要@的用户token
            targetName = getIntent().getStringExtra("aTaName");///要@谁
            targetToken = getIntent().getStringExtra("aTaToken");

            // Leaves imagePaths non-null and empty, which later code relies on, for example
            // checkImageCount.
            if (imagePaths == null) {
                imagePaths = new ArrayList<String>();
            }
            if (imagePaths != null) {
                imagePaths.clear();
            }
            if (targetName != null && targetToken != null) {
                atFuns = new ArrayList<BBSFuns>();
                BBSFuns fun = new BBSFuns();
                fun.setName(targetName);
                fun.setUserToken(targetToken);
                atFuns.add(fun);
                appendAtFuns(atFuns);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
		// Both the back button and the hardware back key in onKeyDown ask for confirmation before
		// leaving whenever text or images exist.
		super.onClick(view);
        switch (view.getId()) {
        case R.id.title_bar_back_btn_rl: // 返回
            if (facePanel.isShowing()) {
                facePanel.hide();
            }
            if (contentEdit.getText().toString().length() > 0
                    || (imagePaths != null && imagePaths.size() > 0)) {
                confirmDiscard();
            }
            else {
                finish();
            }break;
        case R.id.ll_bar_other_btn: // 发表按钮
            if (facePanel.isShowing()) {facePanel.hide();}
            //收起键盘
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Only calls publish when hasEnoughContent passes and hasExtraImage is false.
            if ((hasEnoughContent()) && !hasExtraImage) {
                publish();
            }
            break;
        case R.id.iv_hongbao:   ///发布红包
        case R.id.tv_red_packet://发表红包
            if (facePanel.isShowing()) {facePanel.hide();}
            currentUser.getHasIdentity();
            break;
        // 拍摄照片或者从系统相册中选择
        case R.id.iv_photo:
            /* 动态权限申请 */
            String[] permission = {Manifest.permission.CAMERA,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The picker opens only after camera and storage access is granted and fewer than nine
            // images are held.
            PermissionHelper.requestPermissions(activityContext, new PermissionCallback() {
                @Override
                public void onGranted() {

                    if (facePanel.isShowing()) { facePanel.hide();}
                    if (canAddMoreImages()) { openImagePicker();}
                }
            } , permission);

            break;
        // 表情控件弹出
        case R.id.iv_face:
            // When the text is too long, the face button does nothing. Otherwise it toggles the
            // panel and hides the keyboard when the panel opens.
            if (isWithinLengthLimit()) {
                if (facePanel.isShowing()) {
                    facePanel.hide();
                    break;
                }
                facePanel.show();
                // 收起键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            break;
        // 点击@按钮
        case R.id.iv_at:
            if (isWithinLengthLimit()) {
                        if(facePanel.isShowing()){
							facePanel.hide();
                        }
            }
                break;
        // 点击看球按钮
        case R.id.tv_bbs_edit_kanqiu:
        	//已经选择一场侃球比赛，再次选择会覆盖现有比赛，是否继续？
            if(hasMatchEntries()) {
                DialogUtil.showDoubleButtonDialog(activityContext, "提示","已经选择一场侃球比赛，再次选择会覆盖现有比赛，是否继续？", false,"","确认", "取消", new DialogUtil.OnConfirmListener() {
                    @Override
                    public  void  onConfirm(){
                        removeFirstMatch();
                    }
                });

                return;
            }

            break;
        }


	}
	public boolean hasMatchEntries(){
		if ( matchEntries.size()> 0)
			return true;

		return false;
	}

	/**
	 * Removes every occurrence of the first entry's text. setText here leaves the @ mentions
	 * without their image spans.
	 */
	public void removeFirstMatch(){
		String content = contentEdit.getText().toString().replace(matchEntries.get(0).getResult(), "");
		contentEdit.setText(content);
		matchEntries.remove(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Checks the raw, untrimmed length against maxLength, then uploads images if any are held, or
	 * sends the post directly.
	 */
	private void publish() {
	        content = contentEdit.getText().toString();
	        if (content.length() > maxLength) {
	            ToastUtil.show(this, "内容不能多于500个字符");
	            otherBtnLayout.setClickable(true);
	        }
	        else {
	            //上传图片
	            if (imagePaths != null && imagePaths.size() > 0) {
	            	// The path list is replaced with whatever DataCache holds under
	            	// DELETE_IMAGE_NAME; when an earlier publish has already taken it, the list is
	            	// kept. It may be of a different size, which is why the size is checked again below.
	            	ArrayList<String> shownPaths = DataCache.getInstance().getAndRemove(GlobalFlags.DELETE_IMAGE_NAME, ArrayList.class);
	            	if (shownPaths != null) imagePaths = shownPaths;
	            }
	            if (imagePaths != null && imagePaths.size() > 0) {  //如果有要上传的图片

	                // A single path that is the extra image needs no upload, so the post goes out
	                // at once.
	                if (imagePaths.size() == 1 && hasExtraImage){ //如果只有1张额外图片
	                    sendPublishRequest();
	                }else{
	                    showLoading("上传图片中...");
	                LogUtil.log("IMAGE",imagePaths.size()+"---");
	                // Each publish uses a new BatchLoader, and uploadCount restarts at 0 so the
	                // listener counts this batch from 1.
	                BatchLoader loader = new BatchLoader(this);
	                uploadCount = 0;
	                loader.setCallback(uploadListener);
	                loader.loadPaths(imagePaths, currentUser.getUserToken());
	                otherBtnLayout.setClickable(true);
	                }
	            } else {  //如果1张图也没有，直接发请求
	                sendPublishRequest();
	            }
        }
    }

    /**
     * 发表话题
     */
    private void sendPublishRequest() {

        // The listener is set up before the request is sent. On errCode 0 it clears the images,
        // stores true under "sendMessage" and closes the screen. A nonzero code shows the server's
        // error text and keeps the screen open, and a null result shows a toast and closes it.
        JKTYBBSManager requester = Requester.createProxyRequester(JKTYBBSManager.class, new RequestListener() {
            @Override
            public void handlerSuccess(Object result) {

                onPublishResult((TResultSet) result);
            }

            @Override
            public void handlerError(final int errorStatus) {

                ToastUtil.showErrorCode(activityContext,errorStatus);
                dismissProgressDialog();
            }

            private void onPublishResult(final TResultSet result) {
                if (result != null) {
                    if (result.getErrCode() == 0) {


                        if (imagePaths != null) {
                            imagePaths.clear();
                            imagePaths = null;
                        }
                        PrefsUtil.putBoolean(activityContext, "sendMessage", true);
                        ToastUtil.show(activityContext, "发布成功");

                        dismissProgressDialog();
                        finish();
                    } else {

                        ToastUtil.show(activityContext, result.getErrString());

                        dismissProgressDialog();
                    }
                } else {
                    ToastUtil.show(activityContext, "发送失败");

                    dismissProgressDialog();
                    finish();
                }
            }
        });
        // Stored in the field so buildPublishNote can reuse the same object on later calls.
        publishNote = buildPublishNote();
        requester._yp_android_bbsPublishV2(publishNote);
        showLoading("加载中...");
    }

    /**
     * 是否能添加更多图片
     *
     * @return 能返回true, 否则返回false
     */
    private boolean canAddMoreImages() {
        // Nine is the cap, and checkImageCount enforces the same cap against each new selection.
        if (imagePaths != null && imagePaths.size() >= 9) {
            ToastUtil.show(this, "最多9张图片");
            return false;
        }

        return true;
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Passes the current image count as "selected_num".
        intent.putExtra("selected_num", imagePaths == null ? 0 : imagePaths.size());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (checkImageCount(ImageSelection.selectedImages)) {
                for (String str : ImageSelection.selectedImages) {
                    imagePaths.add(str.replace("file://", ""));
                }

                if (imagePaths != null) {
                    imagesGrid.setVisibility(View.VISIBLE);
                }
                // The adapter is built once around the imagePaths list and only refreshed on later
                // picks.
                if (photoAdapter == null) {
                    photoAdapter = new ImageGridAdapter3(activityContext, imagePaths);
                    imagesGrid.setAdapter(photoAdapter);
                }else{
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
        else if(requestCode == 2 && resultCode == RESULT_OK) {
            // Request 2 returns the chosen users in a bundle under "checkedFuns", keyed "BBSFuns",
            // which are then mentioned.
            if (data != null) {
        	Bundle bundle = data.getBundleExtra("checkedFuns");
                atFuns = (ArrayList<BBSFuns>) bundle.getSerializable("BBSFuns");
                appendAtFuns(atFuns);
            }
        }
        else if(requestCode == 3 && resultCode == 1){//字符串结果
            //1.初步的匹配比赛串
            MatchItem matchItem = (MatchItem)data.getSerializableExtra("matchItem");
            // Request 3 with result code 1 is a match choice. It is appended at the end of the
            // text as "#" + host + "vs" + guest + " " + result + "#", for example "#AvsB 2:1#",
            // and the cursor moves after it.
            String multiResult = data.getStringExtra("result");
            String matchString = matchItem.getMatchHost()+"vs"+matchItem.getMatchGuest();
            //2.更新文本规则
            String strcontent = contentEdit.getText().toString();
            String focusstring = "#"+matchString+" "+multiResult+"#";
            contentEdit.setText(strcontent+focusstring);
            contentEdit.setSelection((strcontent + focusstring).length());

            if(atText != null){
                applyAtSpans(atText);
            }

            // Keeps the match key with the exact inserted text so the delete, click and publish
            // steps can find the block again.
            matchEntries.add(new KanQiuBookEntity(matchItem.getMatchKey(),focusstring));
        }
    }

    private boolean checkImageCount(ArrayList<String> array) {
    	// Rejects the whole new selection when the total would exceed nine. For example, seven
    	// held plus three picked gives 10, and none are added.
    	if (imagePaths.size() + array.size() > 9) {
            ToastUtil.show(activityContext, "最多选择9张图片！请重新选择。");
            return false;
        }
        return true;
    }

    // 把prepare好的@们append之
    private void appendAtFuns(ArrayList<BBSFuns> fun) {
        // Maps each "@name" to its token, so a repeated name keeps its latest token. It then
        // inserts "@a @b " at the cursor, adds it to atText, and redraws every mention.
        StringBuffer str = new StringBuffer();
        for(int i = 0 ; i < fun.size();i ++){
            this.nameTokenMap.put("@"+fun.get(i).getName(), fun.get(i).getUserToken());
        }
        for(int i = 0 ; i < fun.size();i ++){
            str.append("@").append(fun.get(i).getName()).append(" ");
        }

        atText = atText + str.toString();
        pendingAtText = pendingAtText + str.toString();


        int cursor = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getText();
        editable.insert(cursor, pendingAtText);

        pendingAtText = "";
        applyAtSpans(atText);
    }

    /**
     *
     * @param toBeAtText 以空格分隔的@名字串
     */
    private void applyAtSpans(String toBeAtText) {
        // A trailing '@' or fullwidth '＠' is dropped from the text placed back in the box.
        String showText = String.valueOf(contentEdit.getText());
        if (showText.endsWith("@") || showText.endsWith("＠")) {
            showText = showText.substring(0, showText.length() - 1);
        }
        SpannableString sp = new SpannableString(showText);
        String[] strs = null;

        // split discards trailing empty strings, so "@Tom @Ann " gives just "@Tom" and "@Ann".
        if (toBeAtText != null)
            strs = toBeAtText.split(" ");

        if (strs != null && strs.length > 0) {
            for (String  toBeAtStr: strs) {
                if (toBeAtStr == null || toBeAtStr.trim().length() <= 0)
                    continue;
                final Bitmap bitmap = createTextBitmap(toBeAtStr);
                if (showText.indexOf(toBeAtStr) < 0)
                    continue;
                if (showText.indexOf(toBeAtStr) + toBeAtStr.length() > showText.length())
                    continue;
                // Only the first occurrence of each name is covered by the image span; later
                // copies stay plain text.
                sp.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                    @Override
                    public Drawable getDrawable() {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        return drawable;
                    }
                }, showText.indexOf(toBeAtStr), showText.indexOf(toBeAtStr) + toBeAtStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Replaces the box content with the spanned copy and then puts the cursor at the end.
        contentEdit.setTextKeepState(sp);

        contentEdit.setSelection(sp.length());
    }


    /**
     * The bitmap is as wide as the measured text and as tall as its bounds. Drawing at height
     * minus bounds.bottom lifts the baseline so descenders stay inside the image.
     */
    private Bitmap createTextBitmap(String charsToDraw) {
        charsToDraw += "";
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.blue_b8));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dipToPx(activityContext, 13.0F));
        Rect bounds = new Rect();
        textPaint.getTextBounds(charsToDraw, 0, charsToDraw.length(), bounds);
        Bitmap image = Bitmap.createBitmap((int) textPaint.measureText(charsToDraw),
                bounds.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(charsToDraw,
                bounds.left,
                bounds.height() - bounds.bottom,
                textPaint);
        return image;
    }

    /**
     * Back first closes the face panel, then asks for confirmation if text or images exist;
     * otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (facePanel.isShowing()) {
                facePanel.hide();
                return true;
            } else if (contentEdit.getText().toString().length() > 0
                    || (imagePaths != null && imagePaths.size() > 0)) {
                confirmDiscard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen only when the user confirms; cancelling keeps the draft.
     */
    private void confirmDiscard() {
        DialogUtil.showDoubleButtonDialog(activityContext, "提示",
        		"是否取消发布当前内容？", false,"","确认", "取消", new DialogUtil.OnConfirmListener() {
                    @Override
                    public  void  onConfirm(){
                        finish();
                    }
                });

    }

    /**
     * 构建发表动态实体类
     */
    protected PublishNote buildPublishNote() {

        // The letter is the trimmed text. When imagePaths is null, the image fields keep whatever
        // the reused note held before, and one path is subtracted from the picture count when
        // hasExtraImage is set.
        if (publishNote == null) {
            publishNote = new PublishNote();
        }
        publishNote.setUserToken(currentUser.getUserToken());
        String tempString = contentEdit.getText().toString().trim();
        publishNote.setLetter(tempString);
        publishNote.setAtSpecialJump(buildAtSpecialJump());
        if (imagePaths != null) {
            int picsize = imagePaths.size();
            if (hasExtraImage){ //额外图片不计数
                picsize = picsize - 1;
            }
            if (picsize == 0){
                imageUrls = "";
            }
            publishNote.setPostImageNum(picsize);
            publishNote.setImgPostUrl(imageUrls);
        }
        publishNote.setMatchSpecialJump(buildMatchSpecialJump());

        publishNote.setPlat("Android");
        publishNote.setPhoneModel(Build.MODEL);
        publishNote.setIsRedPackageNote("0");
        return publishNote;
    }

    /**
     * 拼接@用户的token和名字串
     */
    private String buildAtSpecialJump() {
        // Produces token|@name pairs joined by '$'. For example, "@Tom @Ann " with tokens t1 and
        // t2 gives "t1|@Tom$t2|@Ann".
        if(!atText.equals("")) {
            StringBuffer atsbf = new StringBuffer();
            String[] strs = atText.split(" ");
            //拼接数组，返回最终的串
            for(int i = 0; i < strs.length; i++) {
                String token = nameTokenMap.get(strs[i]);
                if(i == 0) {
                    atsbf.append(token);
                }else {
                    atsbf.append("$").append(token);
                }
                atsbf.append("|").append(strs[i]);
            }
            this.atSpecialJump = atsbf.toString();
        }
        return this.atSpecialJump;
    }

    /**
     * 拼接构造串
     * @return 比赛key与比赛串，以"|"连接，多场之间以"$"分隔
     */
    private  String buildMatchSpecialJump(){
        // For example, two entries give "k1|#AvsB 2:1#$k2|#CvsD 0:0#", and an empty list gives "".
        StringBuffer sbf = new StringBuffer();
        for(int i = 0; i < matchEntries.size(); i++){
            if(i == 0){
                sbf.append(matchEntries.get(i).getMatchKey());
            }else{
                sbf.append("$").append(matchEntries.get(i).getMatchKey());
            }
            sbf.append("|").append(matchEntries.get(i).getResult());
        }
        return sbf.toString();
    }
}
