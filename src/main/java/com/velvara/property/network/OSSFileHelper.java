package com.velvara.property.network;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velvara.property.RedSunApplication;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * 文件存储: uploads files to and downloads objects from the OSS bucket AppConfig.OSS_BUCKET.
 * Callbacks run on the SDK's worker thread.
 */
public class OSSFileHelper {

    private static final String ACCESS_KEY_ID = "velvara";
    private static final String ACCESS_KEY_SECRET = "velvara";

    private static OSSFileHelper instance;

    private final OSS oss;

    private OSSFileHelper(Context context) {
        // Path-style addressing (endpoint/bucket/key) also for a host name such as localhost,
        // which the SDK would otherwise treat as a CNAME of the bucket.
        ClientConfiguration configuration = new ClientConfiguration();
        String host = Uri.parse(AppConfig.OSS_ENDPOINT).getHost();
        if (host != null) {
            configuration.setCustomCnameExcludeList(Collections.singletonList(host));
        }
        configuration.setPathStyleAccessEnable(true);
        oss = new OSSClient(context, AppConfig.OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), configuration);
    }

    public static synchronized OSSFileHelper getInstance() {
        if (instance == null) {
            instance = new OSSFileHelper(RedSunApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * 异步上传: stores the file under "<category>/<uid>/<time millis>_<file name>", e.g.
     * "avatar/42/1700000000000_crop.jpg"; request.getObjectKey() in the callback is that key.
     */
    public OSSAsyncTask<PutObjectResult> asyncUpload(UploadCategory category, String localPath,
                                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        String fileName = localPath == null ? "" : new File(localPath).getName();
        String objectKey = category.name().toLowerCase(Locale.US) + "/" + currentUid() + "/"
                + System.currentTimeMillis() + "_" + fileName;
        PutObjectRequest request = new PutObjectRequest(AppConfig.OSS_BUCKET, objectKey, localPath);
        return oss.asyncPutObject(request, callback);
    }

    /**
     * 异步下载: reads the object stored under objectKey.
     */
    public OSSAsyncTask<GetObjectResult> asyncGetObject(String objectKey,
                                                         OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        return oss.asyncGetObject(new GetObjectRequest(AppConfig.OSS_BUCKET, objectKey), callback);
    }

    /**
     * Guests and a missing session upload as "-1".
     */
    private static String currentUid() {
        RedSunApplication app = RedSunApplication.getInstance();
        UserInfoEntity user = app == null ? null : app.getCurrentUser();
        return user == null || user.getUid() == null ? "-1" : user.getUid();
    }
}
