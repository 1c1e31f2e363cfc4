package com.velvara.property.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The time of the last notice read, one per community. */
public class NoticeReadStore {

    private static final String PREFERENCES = "notice_read";

    private final SharedPreferences preferences;

    public NoticeReadStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void saveNoticeTime(String communityId, String time) {
        preferences.edit().putString(communityId, time).apply();
    }

    /** The stored time, or null when none was stored for this community. */
    public String getNoticeTime(String communityId) {
        return preferences.getString(communityId, null);
    }
}
