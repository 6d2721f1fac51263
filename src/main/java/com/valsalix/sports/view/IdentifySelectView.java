/*
 * Twelve image slots for picking and uploading photos: four in a first row and eight in a second,
 * with setSelect showing one row at a time. A tap on a slot opens the image picker with that
 * slot's request code, 1 to 12. The host Activity must pass its result to onActivityResult, which
 * shows the first picked image in the slot and keeps its path as the slot's tag. uploadImages then
 * sends every tagged path through BatchLoader, and uploadCallback joins the returned URLs with '|'
 * for OnUploadCompleteListener, or reports onUploadFailed on error.
 */
package com.valsalix.sports.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlatia.selection.ImageSelection;
import com.garlatia.ui.ImageGridActivity;
import com.valsalix.sports.R;
import com.valsalix.sports.SportsApplication;
import com.valsalix.sports.network.bean.HWUser;
import com.valsalix.sports.util.BatchLoader;
import com.valsalix.sports.util.ToastUtil;

import java.util.ArrayList;

public class IdentifySelectView extends ConstraintLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout firstRow, secondRow;
    private WequalHView topOneImage, topTwoImage, topThreeImage, topFourImage;
    private WequalHView bottomOneImage, bottomTwoImage, bottomThreeImage, bottomFourImage, bottomFiveImage, bottomSixImage, bottomSevenImage, bottomEightImage;
    private HWUser user;
    /**
     * Receives the joined URL string or a failure; if it is null, results are dropped.
     */
    private OnUploadCompleteListener uploadListener;


    public IdentifySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The layout must contain both rows and all twelve slot ids, since every lookup below is
        // used without a null check.
        LayoutInflater.from(context).inflate(R.layout.view_identify_select, this);
        firstRow = findViewById(R.id.ll_one);
        secondRow = findViewById(R.id.ll_two);
        topOneImage = findViewById(R.id.iv_top_one);
        topTwoImage = findViewById(R.id.iv_top_two);
        topThreeImage = findViewById(R.id.iv_top_three);
        topFourImage = findViewById(R.id.iv_top_four);

        bottomOneImage = findViewById(R.id.iv_bottom_one);
        bottomTwoImage = findViewById(R.id.iv_bottom_two);
        bottomThreeImage = findViewById(R.id.iv_bottom_three);
        bottomFourImage = findViewById(R.id.iv_bottom_four);
        bottomFiveImage = findViewById(R.id.iv_bottom_five);
        bottomSixImage = findViewById(R.id.iv_bottom_six);
        bottomSevenImage = findViewById(R.id.iv_bottom_seven);
        bottomEightImage = findViewById(R.id.iv_bottom_eight);
        setListeners();
        // The user is read once here; its token is used later at upload time.
        user = SportsApplication.getInstance().getHWUser();

        // maxSelectCount is a static field of the picker library, so this one-image limit also
        // holds for later uses of the picker elsewhere.
        ImageSelection.maxSelectCount = 1;
    }

    private void setListeners() {
        topOneImage.setOnClickListener(this);
        topTwoImage.setOnClickListener(this);
        topThreeImage.setOnClickListener(this);
        topFourImage.setOnClickListener(this);

        bottomOneImage.setOnClickListener(this);
        bottomTwoImage.setOnClickListener(this);
        bottomThreeImage.setOnClickListener(this);
        bottomFourImage.setOnClickListener(this);
        bottomFiveImage.setOnClickListener(this);
        bottomSixImage.setOnClickListener(this);
        bottomSevenImage.setOnClickListener(this);
        bottomEightImage.setOnClickListener(this);
    }

    /**
     * true shows the first row's four slots and false shows the second row's eight; hidden slots
     * keep their tags and are still uploaded.
     */
    public void setSelect(boolean isFront) {
        if (isFront) {
            firstRow.setVisibility(View.VISIBLE);
            secondRow.setVisibility(View.GONE);
        } else {
            firstRow.setVisibility(View.GONE);
            secondRow.setVisibility(View.VISIBLE);
        }
    }

    BatchLoader.ProgressCallback uploadCallback = new BatchLoader.ProgressCallback() {

        @Override
        public void onItemLoaded(String url, int position, boolean result) {
            // A null URL counts as an empty entry, so the count still advances.
            String str = url == null ? "" : url;
            str = str.trim();

            // Each callback counts once, failed items (result false) included. Paths are joined in
            // arrival order, not by position; for example, three uploads give "u1|u2|u3".
            completedCount++;
            int imageCount = imagePaths.size();

            if (completedCount <= imageCount) {
                // The first result overwrites resultPaths, so text left from an earlier upload is
                // dropped.
                if (completedCount == 1) {
                    resultPaths = str;
                } else {
                    resultPaths = resultPaths + "|" + str;
                }
            }


            // Completion is reported when the count reaches the number of paths sent.
            if (completedCount == imageCount && uploadListener != null) {
                uploadListener.onUploadComplete(resultPaths);
            }
        }

        @Override
        public void onError(int errorCode) {
            // onError only reports failure; completedCount is left as it is until the next
            // uploadImages resets it.
            ToastUtil.show(context, "请重新上传图片");
            if (uploadListener != null) {
                uploadListener.onUploadFailed();
            }
        }
    };

    int completedCount = 0;
    private String resultPaths = "";


    @Override
    public void onClick(View v) {
        // The request codes follow slot order in slots(), which onActivityResult relies on to find
        // the slot.
        switch (v.getId()) {
            case R.id.iv_top_one:
                openImagePicker(1);
                break;
            case R.id.iv_top_two:
                openImagePicker(2);
                break;
            case R.id.iv_top_three:
                openImagePicker(3);
                break;
            case R.id.iv_top_four:
                openImagePicker(4);
                break;
            case R.id.iv_bottom_one:
                openImagePicker(5);
                break;
            case R.id.iv_bottom_two:
                openImagePicker(6);
                break;
            case R.id.iv_bottom_three:
                openImagePicker(7);
                break;
            case R.id.iv_bottom_four:
                openImagePicker(8);
                break;
            case R.id.iv_bottom_five:
                openImagePicker(9);
                break;
            case R.id.iv_bottom_six:
                openImagePicker(10);
                break;
            case R.id.iv_bottom_seven:
                openImagePicker(11);
                break;
            case R.id.iv_bottom_eight:
                openImagePicker(12);
                break;
            default:
                break;
        }
    }

    private void openImagePicker(int requestCode) {
        // context must be an Activity, since the result is requested through it.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("selected_num", new ArrayList<String>());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void setViewPic(final WequalHView imageView) {
        String path = ImageSelection.selectedImages.get(0).replace("file://", "");
        imageView.setSrc(path);
    }

    private ArrayList<String> imagePaths;

    /**
     * The host Activity hands its onActivityResult on here: the picked image goes into the slot of
     * the request code (1–12) and is kept there for uploadImages.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode != Activity.RESULT_OK || ImageSelection.selectedImages.isEmpty()) {
            return;
        }
        // requestCode - 1 indexes slots(), so only codes 1 to 12 may be passed in.
        WequalHView slot = slots()[requestCode - 1];
        setViewPic(slot);
        // The tag is what uploadImages reads, so picking again for the same slot replaces its
        // path.
        slot.setTag(ImageSelection.selectedImages.get(0).replace("file://", ""));
    }

    /**
     * Uploads the slots' images through BatchLoader; the joined paths go to the
     * OnUploadCompleteListener.
     */
    public void uploadImages() {
        imagePaths = new ArrayList<>();
        // Paths are collected in slot order, and untagged slots are skipped.
        for (WequalHView slot : slots()) {
            if (slot.getTag() != null) {
                imagePaths.add((String) slot.getTag());
            }
        }
        // Reset before each upload so the callback counts only this batch.
        completedCount = 0;
        BatchLoader loader = new BatchLoader(context);
        loader.setCallback(uploadCallback);
        loader.loadPaths(imagePaths, user.getUserToken());
    }

    /** The slots in the order of their request codes. */
    private WequalHView[] slots() {
        return new WequalHView[]{topOneImage, topTwoImage, topThreeImage, topFourImage, bottomOneImage, bottomTwoImage,
                bottomThreeImage, bottomFourImage, bottomFiveImage, bottomSixImage, bottomSevenImage, bottomEightImage};
    }

    public void setUpImageComplete(OnUploadCompleteListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public interface OnUploadCompleteListener {
        void onUploadComplete(String filePath);

        void onUploadFailed();
    }
}
