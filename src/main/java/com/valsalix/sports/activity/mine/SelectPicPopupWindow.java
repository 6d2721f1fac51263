/*
 * Shows a popup-style screen where the user takes a photo or picks one from the gallery. The
 * chosen image is cropped to a 1:1, 200x200 JPEG and returned. Activity request codes chain the
 * steps: 1 is a gallery pick and 2 is a camera capture, and both feed cropPicture. Its result,
 * request 3, finishes with result code 200 and the cropped file's URI in the "uri" extra. Storage
 * and camera permissions go through EasyPermissions, using permission request codes 0 for the
 * camera and 1 for the gallery. onPermissionsGranted resumes the same path that onClick would have
 * taken.
 */
package com.valsalix.sports.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valsalix.sports.R;
import com.valsalix.sports.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 以弹窗形式显示的选择图片Activity
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private Button takePhotoBtn, pickPhotoBtn, cancelBtn;
    private LinearLayout popLayout;
    /**
     * Set by takePhoto and read again on the capture result to find the file the camera should
     * have written.
     */
    private String photoFileName;
    /**
     * FileProvider URI given to the camera as its output, then passed to the crop step.
     */
    private Uri captureUri;
    /**
     * Set by cropPicture and reported to the caller once the crop finishes.
     */
    private Uri cropOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        takePhotoBtn = findViewById(R.id.btn_take_photo);
        pickPhotoBtn = findViewById(R.id.btn_pick_photo);
        cancelBtn = findViewById(R.id.btn_cancel);
        popLayout = findViewById(R.id.pop_layout);

        //添加选择窗口范围监听可以优先获取触点，即不再执行onTouchEvent();  
        popLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });

        //添加按钮监听  
        cancelBtn.setOnClickListener(this);
        pickPhotoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
    }

    //实现onTouchEvent触屏函数但点击屏幕时销毁本Activity  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach here only when no view consumes them. Clicks inside popLayout are
        // consumed, so only touches outside the popup close it.
        finish();
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_pick_photo:
                // The gallery path asks only for storage permission. The camera path also needs
                // CAMERA.
                String[] galleryPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, galleryPerms)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else {
                    // Request code 1 must match the gallery case in onPermissionsGranted and
                    // onPermissionsDenied.
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_rationale), 1, galleryPerms);
                }
                break;
            case R.id.btn_take_photo:
                String[] cameraPerms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, cameraPerms)) {
                    takePhoto();
                } else {
                    // Request code 0 must match the camera case in the permission callbacks.
                    EasyPermissions.requestPermissions(this, getString(R.string.camera_and_location_rationale),
                            0, cameraPerms);
                }
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        // The fixed name means every capture reuses the same file on external storage.
        photoFileName = "sampleuserphoto.jpg";

        File photoFile = new File(Environment.getExternalStorageDirectory() + "//" + photoFileName);
        if (photoFile.exists()) {
            // Deleting the old file makes the existence check on the capture result show whether
            // this capture actually wrote a photo.
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider builds a content URI for the file, which the camera app can write to. The
        // authority must match a provider declared with this package name plus ".fileprovider".
        captureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions routes it to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // A cancelled gallery pick returns no data, and nothing further happens.
                if (data != null) {
                    cropPicture(data.getData());
                }
                break;
            }
            case 2: {
                File file = new File(Environment.getExternalStorageDirectory() + "//" + photoFileName);
                // The capture is judged by whether the photo file exists, not by the result code.
                if (file.exists()) {
                    cropPicture(captureUri);
                }
                break;
            }
            case 3: {
                // A cancelled crop goes back without data, which the callers take as no picture.
                if (resultCode != RESULT_OK) {
                    data = null;
                }
                if (data != null) {
                    // The output URI is added as a string so the caller can read the cropped file.
                    data.putExtra("uri", cropOutputUri.toString());
                }
                finishWithResult(data);
                break;
            }
        }
        // The base class is called with data that may have been cleared above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithResult(Intent data) {
        // The result code is 200, not RESULT_OK, so callers must check for 200. A null intent
        // means no picture was chosen.
        setResult(200, data);
        finish();
    }

    public void cropPicture(Uri inputUri) {
        // Each crop writes to a new file, so earlier crop results are not overwritten.
        cropOutputUri = Uri.fromFile(createImageFile());
        // 创建一个Intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置图片的具体Uri以及类型
        intent.setDataAndType(inputUri, "image/*");
        // These flags let the crop app read the input URI and write the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置允许裁剪
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出的图片尺寸
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data set to false, the crop app writes the image to EXTRA_OUTPUT instead of
        // putting a bitmap in the result intent.
        intent.putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    private File createImageFile() {
        // createTempFile adds random characters to the prefix, so names stay unique even for two
        // crops in the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "jpeg_" + timeStamp + "_ypan";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if the file could not be created.
        return image;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After a grant, the same step runs that onClick would have started if the permission had
        // already been held.
        switch (requestCode) {
            case 0:
                takePhoto();
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denial shows a message naming the feature that cannot start. Other request codes
        // are ignored.
        switch (requestCode) {
            case 0:
                ToastUtil.showMessage(this, "获取权限失败,无法启动相机,请重试并授予权限");
                break;
            case 1:
                ToastUtil.showMessage(this, "获取权限失败,无法获取相册,请重试并授予权限");
                break;
        }
    }
}
