package com.velvara.property.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.velvara.property.common.CommonConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: decoding at a bounded size, saving and compressing before upload.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    /**
     * Longest side a photo keeps when compressed for upload.
     */
    private static final int MAX_UPLOAD_SIDE = 1280;

    /**
     * Decodes the image behind uri with a power-of-two sample size so that its longer side is not
     * above maxSide (a smaller image is decoded as it is). Returns null when it is not an image.
     */
    public static Bitmap decodeBitmap(ContentResolver resolver, Uri uri, int maxSide) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(resolver, uri, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        return decodeStream(resolver, uri, options);
    }

    private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        while (maxSide > 0 && Math.max(width, height) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Writes the bitmap to file as JPEG at quality 90, replacing its content.
     */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 压缩图片: returns the path of a JPEG copy of at most maxKb kilobytes (longer side at most 1280
     * px, quality lowered in steps of 10 down to 10). A file already small enough, or one that
     * cannot be decoded or written, comes back as the original path.
     */
    public static String compressImage(String path, int maxKb) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File source = new File(path);
        long maxBytes = maxKb * 1024L;
        if (!source.exists() || source.length() <= maxBytes) {
            return path;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_UPLOAD_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        FileOutputStream out = null;
        try {
            File target = AppUtils.createFile(AppUtils.getFilePath(CommonConstants.FileType.FILE_TYPE_TMP));
            if (target == null) {
                return path;
            }
            out = new FileOutputStream(target);
            bytes.writeTo(out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "compressImage: " + e.getMessage(), e);
            return path;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
