package com.velvara.property.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置: per-user settings kept in the SharedPreferences file "<uid>_user_settings", apart
 * from AppPreferences. Writes use apply().
 */
public class UserSettings {

    private static final String FILE_SUFFIX = "_user_settings";
    private static final String AUTO_LOGIN_KEY = "auto_login";
    private static final String ALIAS_SET_KEY = "alias_set";
    private static final String PUSH_ENABLED_KEY = "push_enabled";
    private static final String NEED_COMPLETE_INFO_KEY = "need_complete_info";
    private static final String SKIN_NAME_KEY = "skin_name";

    private final SharedPreferences preferences;

    private UserSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the settings of one user; each call reads the same file for the same uid.
     */
    public static UserSettings forUser(Context context, String uid) {
        return new UserSettings(context.getApplicationContext()
                .getSharedPreferences(uid + FILE_SUFFIX, Context.MODE_PRIVATE));
    }

    public void setAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean(AUTO_LOGIN_KEY, autoLogin).apply();
    }

    /**
     * False until a login for this uid succeeds.
     */
    public boolean isAutoLogin() {
        return preferences.getBoolean(AUTO_LOGIN_KEY, false);
    }

    public void setAliasSet(boolean aliasSet) {
        preferences.edit().putBoolean(ALIAS_SET_KEY, aliasSet).apply();
    }

    public void setPushEnabled(boolean pushEnabled) {
        preferences.edit().putBoolean(PUSH_ENABLED_KEY, pushEnabled).apply();
    }

    /**
     * Push is on until the user turns it off.
     */
    public boolean isPushEnabled() {
        return preferences.getBoolean(PUSH_ENABLED_KEY, true);
    }

    public void setNeedCompleteInfo(boolean needCompleteInfo) {
        preferences.edit().putBoolean(NEED_COMPLETE_INFO_KEY, needCompleteInfo).apply();
    }

    public void setSkinName(String skinName) {
        preferences.edit().putString(SKIN_NAME_KEY, skinName).apply();
    }
}
