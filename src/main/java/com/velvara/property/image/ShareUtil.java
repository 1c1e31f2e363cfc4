package com.velvara.property.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velvara.property.RedSunApplication;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.UserInfoEntity;

/**
 * 分享: hands a title, text and link to the system share sheet.
 */
public class ShareUtil {

    private static final String TAG = ShareUtil.class.getSimpleName();

    /** Marks entity with the current community and user as its sharer, each only when there is one. */
    public static void setSharer(ShareEntity entity) {
        CommunityToken community = RedSunApplication.getInstance().getCurrentCommunity();
        UserInfoEntity user = RedSunApplication.getInstance().getCurrentUser();
        if (community != null) {
            entity.setCommunity(community.getCommunityId());
        }
        if (user != null) {
            entity.setPostId(user.getUid());
        }
    }

    public static void showShare(Context context, ShareEntity entity, int type) {
        showShare(context, entity, type, null);
    }

    /**
     * Shares entity's title as the subject and its content followed by url (when given) as the
     * text. type names the screen the share comes from and is only logged.
     */
    public static void showShare(Context context, ShareEntity entity, int type, String url) {
        String title = entity.getTitle() == null ? "" : entity.getTitle();
        StringBuilder text = new StringBuilder(entity.getContent() == null ? "" : entity.getContent());
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Log.d(TAG, "showShare: type=" + type + ", id=" + entity.getId());

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
