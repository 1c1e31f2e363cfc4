package com.velvara.property.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.velvara.property.RedSunApplication;
import com.velvara.property.common.CommonConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 应用工具: screen units, device id, version, cache size and the app's files on external storage.
 */
public class AppUtils {

    private static final String DEVICE_PREFERENCE_NAME = "device_info";
    private static final String DEVICE_UUID_KEY = "device_uuid";
    /**
     * The ANDROID_ID many devices of one old Android release share; it identifies nothing.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d680598a3";
    private static final String CACHE_DIR = "velvara/cache";
    private static final String VIDEO_DIR = "velvara/video";
    private static final String FILE_PROVIDER_AUTHORITY = "com.velvara.property.provider";

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设备标识: Settings.Secure.ANDROID_ID, or, when the device has none, a random UUID made once
     * and kept in the "device_info" preferences.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(DEVICE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(DEVICE_UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    /**
     * versionName of this package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode of this package, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 缓存大小: bytes in the internal and external cache directories.
     */
    public static long getCacheSize(Context context) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    /**
     * 清除缓存: empties the internal and external cache directories, keeping the directories.
     */
    public static void clearAppCache(Context context) {
        clearDirectory(context.getCacheDir());
        clearDirectory(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearDirectory(child);
                }
                child.delete();
            }
        }
    }

    /**
     * 生成文件名: "IMG_" + time stamp + ".jpg" for images, "TMP_" + time stamp + ".jpg" for
     * temporary files (they hold camera or cropped photos). Eight random hex digits follow the
     * stamp, so names made in the same millisecond differ.
     */
    public static String generateFileName(CommonConstants.FileType type) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String prefix = type == CommonConstants.FileType.FILE_TYPE_IMAGE ? "IMG_" : "TMP_";
        return prefix + stamp + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
    }

    /**
     * 生成文件路径: a new file name in the directory for the type on external storage. The file
     * is not created.
     */
    public static String getFilePath(CommonConstants.FileType type) {
        String dir = type == CommonConstants.FileType.FILE_TYPE_IMAGE ? CommonConstants.IMAGE_DIR : CommonConstants.TMP_DIR;
        return Environment.getExternalStorageDirectory() + File.separator + dir + File.separator + generateFileName(type);
    }

    /**
     * 创建文件: creates the file and its missing parent directories. Returns null for an empty path
     * or when the file cannot be made; an existing file is returned as it is.
     */
    public static File createFile(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        if (!file.exists() && !file.createNewFile()) {
            return null;
        }
        return file;
    }

    /**
     * The file when it exists and can be written, otherwise null.
     */
    public static File checkFile(File file) {
        if (file != null && file.exists() && file.canWrite()) {
            return file;
        }
        return null;
    }

    /**
     * A content Uri of the app's file provider for the file, which another app (the camera) may
     * write to.
     */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(RedSunApplication.getInstance(), FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * File path behind a Uri: the path itself for file:// Uris, the DATA column for content://
     * Uris, or null when the provider has none.
     */
    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        try {
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Deletes the file at path; null or empty does nothing.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            removeFile(new File(path));
        }
    }

    /**
     * Deletes the file; null does nothing.
     */
    public static void removeFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes every file of the list; a null list does nothing.
     */
    public static void deleteFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            removeFile(file);
        }
    }

    /**
     * The paths of the files, as a saved state keeps them; a null list gives null.
     */
    public static ArrayList<String> pathsOf(List<File> files) {
        if (files == null) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * The files at the paths of a saved state; a null list gives null.
     */
    public static List<File> filesOf(List<String> paths) {
        if (paths == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }

    /**
     * 本地缓存文件: where an OSS object is kept on external storage; the key's "/" become "_".
     * Parent directories are created, the file is not.
     */
    public static File getCacheFile(String objectKey) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, objectKey.replace('/', '_'));
    }

    /**
     * 视频文件: creates an empty "<name>.mp4" in the app's video directory for a recording and
     * returns it.
     */
    public static File recordVideo(String name, Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + VIDEO_DIR);
        }
        return createFile(dir.getAbsolutePath() + File.separator + name + ".mp4");
    }
}
