/*
 * Chrome client that answers a page's file input by starting a system chooser that offers a camera
 * capture and an image picker. Each entry point stores the WebView's callback in a public field
 * and starts the chooser with FILECHOOSER_RESULTCODE. This class never calls the stored callbacks,
 * so whatever receives that activity result must hand the chosen Uri back to them. Every chooser
 * launch picks a new camera output path in the static lastPhotoPath, which getImageUri can turn
 * into a media-store Uri.
 */
package com.velvara.property.activities.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Request code for startActivityForResult; the activity's result handler must check for this
     * value to know the result came from this chooser.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;

    /**
     * Set by onShowFileChooser, the multi-Uri path; each new request overwrites it, and nothing
     * here clears it.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Set by the single-Uri openFileChooser and openChooser paths; each new request overwrites it.
     */
    public ValueCallback<Uri> filePathCallback;

    private Activity activity;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.filePathCallbacks = valueCallback;
        Intent intent = createFileChooserIntent();
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.filePathCallback = valueCallback;
        Intent intent = createFileChooserIntent();
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Same flow as openFileChooser; acceptType is not read.
     */
    public void openChooser(ValueCallback<Uri> valueCallback, String acceptType) {

        this.filePathCallback = valueCallback;
        Intent intent = createFileChooserIntent();
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    public void openChooser(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent intent = createFileChooserIntent();
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * 最后一张照片的地址
     */
    public static String lastPhotoPath = "";

    /**
     * The gallery intent goes in EXTRA_INTENT as the chooser's main target, and the camera intent
     * is added as an extra initial option.
     */
    private Intent createFileChooserIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // createCameraIntent runs on every launch, so lastPhotoPath changes even when the user
        // then picks from the gallery.
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);

        return chooserIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

        return chooserIntent;
    }


    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File externalStore, f;

        // The folder sits under the public DCIM directory; mkdirs returns false when the folder
        // already exists, and that result is not checked.
        externalStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        f = new File(externalStore.getAbsolutePath() + File.separator + "515aaa");
        f.mkdirs();
        // The file name is the current time in milliseconds, for example
        // <folder>/1700000000000.jpg, so two launches in the same millisecond share a path.
        lastPhotoPath = f.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(lastPhotoPath)));

        return intent;
    }

    // 文件路径转媒体库Uri，不在媒体库中的已存在文件会被插入
    public static Uri getImageUri(Context context, File imageFile) {
        // Matches the DATA column against the absolute path. On a hit it builds a Uri from the row
        // id; on a miss it inserts a row only if the file exists, and otherwise returns null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // insert can itself return null, so callers must handle null from both branches.
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
