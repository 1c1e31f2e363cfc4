/*
 * Stores one string per community id, using the id as the key, in a private SharedPreferences
 * file. The stored value is read back as null until something has been saved for that id.
 */
package com.velvara.property.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The date of the newest notice seen, per community.
 */
public class NoticeReadStore {
    private static final String PREFERENCE_NAME = "notice_read";

    private final SharedPreferences preferences;

    public NoticeReadStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void saveNoticeTime(String communityId, String date) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getNoticeTime already sees the new date.
        preferences.edit().putString(communityId, date).apply();
    }

    public String getNoticeTime(String communityId) {
        return preferences.getString(communityId, null);
    }
}
