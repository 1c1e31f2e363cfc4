package com.velvara.property.common;

/**
 * Tags what an upload is for; see each constant's comment.
 */
public enum UploadCategory {
    AVATAR,//头像上传
    HOUSE,//房屋图片上传
    CIRCLE,//社区动态图片上传
    BLOB_AUDIO,//音频文件上传
    BLOB_VIDEO,//视频文件上传
    OTHER, //其它上传
    FACE//人脸识别
}
