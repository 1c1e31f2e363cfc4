/*
 * Lets the user crop an image given by Uri and returns the crop to the caller. The caller starts
 * it with the intent from getCallingIntent, and onCreate reads the Uri and calls initView.
 * initView decodes the bitmap, applies EXIF orientation when it can be read, and shows it in a
 * fixed-ratio square crop view. Confirm runs startCropTask, which crops and saves on a background
 * thread. saveCroppedImage then sets RESULT_OK with the file's Uri and absolute path. Cancel
 * simply finishes.
 */
package com.velvara.property.activities.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.CommonConstants;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ImageUtils;
import com.edmodo.cropper.CropImageView;

import java.io.File;

public class CropImageActivity extends XTActionBarActivity implements View.OnClickListener {
    private static final String TAG = CropImageActivity.class.getSimpleName();

    /**
     * Extra key under which getCallingIntent stores the source Uri and onCreate reads it back.
     */
    private static final String KEY_BITMAP_URI = "arg_bitmap_uri";

    /**
     * Used for both sides of the ratio, so 10:10 keeps the crop window square.
     */
    private static final int DEFAULT_ASPECT_RATIO = 10;
    private static final String KEY_ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String KEY_ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

    private int mAspectRatioX = DEFAULT_ASPECT_RATIO;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO;

    private TextView cancelButton;
    private TextView confirmButton;
    private CropImageView cropImageView;

    private Uri uri;
    int width;
    int height;

    private static final int ROTATE_DEGREES = 90;

    /**
     * The activity reports its crop through setResult, so the caller only receives it if it starts
     * this intent for a result.
     */
    public static Intent getCallingIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(KEY_BITMAP_URI, uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and before any content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // Requires extras on the launching intent, because getExtras() is dereferenced directly;
        // getCallingIntent guarantees them.
        uri = (Uri) getIntent().getExtras().getParcelable(KEY_BITMAP_URI);
        setXTContentView(R.layout.activity_crop_image);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initView();
    }

    private void initView() {
        hideXTActionBar();
        setStatusBarResource(android.R.color.transparent);
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The fixed ratio holds the crop window square whatever the image's own proportions.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setGuidelines(1);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        Bitmap bitmap = null;
        ContentResolver resolver = getContentResolver();

        try {
            bitmap = ImageUtils.decodeBitmap(resolver, uri, 720);
            android.media.ExifInterface exif = null;
            // The EXIF lookup has its own try, so a Uri with no file path or unreadable metadata
            // only loses orientation and the image is still shown.
            try {
                String path = AppUtils.getPathFromUri(resolver, uri);
                exif = new android.media.ExifInterface(path);
            } catch (Exception ex) {
                Log.w(TAG, "orientation data unavailable", ex);
            }
            // With EXIF data the crop view receives it along with the bitmap, so a rotated photo
            // appears upright.
            if (exif != null) {
                cropImageView.setImageBitmap(bitmap, exif);
            } else {
                cropImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void startCropTask() {
        showProgressDialog("正在处理图片", false);
        // Cropping and writing the file run off the UI thread so the screen stays responsive while
        // the dialog shows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveCroppedImage();
                removeProgressDialog();
            }
        }).start();
    }

    private void saveCroppedImage() {
        // Takes the part of the bitmap under the crop window as it is at this moment.
        Bitmap croppedBitmap = cropImageView.getCroppedImage();
        try {
            // The output goes to a newly created file in the temporary file directory.
            File outPath = AppUtils.createFile(AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP));
            if (outPath == null) {
                // Toasts must be shown on the UI thread, so both failure paths post back with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CropImageActivity.this, "文件创建失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                ImageUtils.saveBitmap(croppedBitmap, outPath);
                Intent intent = new Intent();
                // The caller gets the result both as a file Uri under "crop_image_uri" and as a
                // plain path under "crop_image_path".
                intent.putExtra("crop_image_uri", Uri.fromFile(outPath));
                intent.putExtra("crop_image_path", outPath.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CropImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(KEY_ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAspectRatioX = savedInstanceState.getInt(KEY_ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(KEY_ASPECT_RATIO_Y);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // data.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                startCropTask();
                break;
        }
    }
}
