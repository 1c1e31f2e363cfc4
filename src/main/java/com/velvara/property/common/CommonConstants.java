package com.velvara.property.common;

/**
 * 公共常量: directories under external storage for photos the app takes, and the kinds of files
 * AppUtils names.
 */
public class CommonConstants {

    /**
     * Camera thumbnails saved by the repair screens.
     */
    public static final String IMAGE_DIR = "velvara/images";
    /**
     * Camera output of the bind-community photo grids.
     */
    public static final String PHOTO_DIRECTORY = "velvara/photos";
    /**
     * Camera output of the rental release screen.
     */
    public static final String CAMERA_IMAGE_DIR = "velvara/camera";
    /**
     * Temporary files: camera captures and cropped or compressed images.
     */
    public static final String TMP_DIR = "velvara/tmp";

    public enum FileType {
        FILE_TYPE_TMP,//临时文件
        FILE_TYPE_IMAGE//图片
    }
}
