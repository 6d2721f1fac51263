package com.garlatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garlatia.selection.ImageSelection;
import com.jk.football.R;

import java.io.IOException;

public class ShowPhotoActivity extends Activity implements View.OnClickListener {
    private String photoPath;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_took_photo);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            photoPath = intent.getStringExtra("photo_path");
            // Each target dimension is a quarter of the screen's; for example, a 1080x1920 screen
            // gives 270x480.
            final int width = getResources().getDisplayMetrics().widthPixels / 4;
            final int height = getResources().getDisplayMetrics().heightPixels / 4;
            imageView.setImageBitmap(decodeSampledBitmap(photoPath, width, height));
        }

        // Canceled is the default result, so leaving by the back text or the system back key
        // reports no photo. Only the finish button overrides it.
        setResult(Activity.RESULT_CANCELED);
    }

    private void initViews() {
        View backText = findViewById(R.id.back_text);
        backText.setOnClickListener(this);
        View buttonNext = findViewById(R.id.finish_button);
        buttonNext.setOnClickListener(this);
        imageView = findViewById(R.id.img);
    }

    private Bitmap decodeSampledBitmap(String filePath, int w, int h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image bounds into options and allocates no pixels, so
        // the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // If the file cannot be decoded, null is returned and the ImageView is left with no image.
        if (bitmap == null) return null;
        final int exifRotation = getExifRotation(filePath);
        return rotateBitmap(bitmap, exifRotation);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int w, int h) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > h || width > w) {
            final int heightRatio = Math.round((float) height / (float) h);
            final int widthRatio = Math.round((float) width / (float) w);
            // The smaller of the two ratios is used; for example, a 4000x3000 photo against
            // 270x480 gives round(6.25) = 6 and round(14.8) = 15, so 6. The decoder rounds this
            // down to a power of two, which is 4.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private int getExifRotation(String filepath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Any other orientation value, and a read
            // failure, leave the rotation at 0.
            switch(exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90 : rotation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180 : rotation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270 : rotation = 270; break;
                default: break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = null;
        try {
            // Bitmap.createBitmap can return the source itself, for example when the rotation is
            // 0. Because of this, the source is recycled only when a distinct bitmap comes back,
            // and after an OutOfMemoryError the unrotated source is returned.
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
        }
        if (rotated == null) rotated = source;
        if (source != rotated) source.recycle();
        return rotated;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_text:
                finish();
                break;

            case R.id.finish_button:
                String path = "file://" + photoPath;
                Log.d("TAG", "finish_button:" + path);
                ImageSelection.selectedImages.add(path);
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
