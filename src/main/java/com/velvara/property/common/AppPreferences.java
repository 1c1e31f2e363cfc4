/*
 * Wraps two Android SharedPreferences files behind a lazily created singleton: a per-user file
 * chosen by openUserPreference and a shared global file opened by openGlobalPreference2. Each
 * accessor first calls ensureUserPreference or ensureGlobalPreference, which throw until the
 * matching open method has run, so callers must open the files before reading or writing. The user
 * file holds the login token and current community. The global file holds flags, last-login
 * details, image names and URLs, and lists stored as Gson JSON strings and parsed back on read.
 * Writes use apply, so disk commits are asynchronous while in-memory reads see new values at once.
 */
package com.velvara.property.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velvara.property.entities.HolidayPendantResponse;
import com.velvara.property.entities.TabIconResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AppPreferences {

    /**
     * The global file uses this name directly; each per-user file puts the uid and an underscore
     * in front of it.
     */
    public static final String PREFERENCE_NAME = "dahua_saveInfo";
    private static final String UID_KEY = "uid";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String PHONE = "phone";
    private static final String COMMUNITY_ID_KEY = "community_id";
    private static final String COMMUNITY_CODE_KEY = "community_code";
    private static final String COMMUNITY_NAME_KEY = "community_name";
    private static final String COMMUNITY_TEL_KEY = "community_tel";
    private static final String COMMUNITY_NIGHT_TEL_KEY = "community_night_tel";
    private static final String DAY_WORK_TIME_AREA_KEY = "day_work_timearea";
    private static final String NIGHT_WORK_TIME_AREA_KEY = "night_work_timearea";
    private static final String IS_BOUNDED_KEY = "is_bounded";
    private static final String IS_OPEN_VIDEO_KEY = "is_open_video";
    private static final String IMAGE_NAME_KEY = "imageName";
    private static final String IMAGE_URL_KEY = "imageUrl";
    private static final String SET_ALIAS_KEY = "set_alias";
    private static final String G_LAST_LOGIN_UID_KEY = "g_last_login_uid";
    private static final String G_LAST_LOGIN_NAME_KEY = "g_last_login_name";
    private static final String G_LAST_LOGIN_PWD_KEY = "g_last_login_pwd";
    private static final String G_LAST_LOGIN_PWD_PLAINT_KEY = "g_last_login_pwd_plaint";
    private static final String ICONS_VERSION_KEY = "icons_version";
    private static final String ICONS_NAME_KEY = "icons_name";
    private static final String IS_FIRST_OPEN_DOOR_KEY = "is_first_open_door";
    private static final String CONVENIENT_TYPE_VERSION_KEY = "convenient_type_version";
    private static final String CONVENIENT_TYPE_NAME_KEY = "convenient_type_name";
    private static final String HOLIDAY_PENDANT_KEY = "holidaypendant";
    private static final String SEARCH_HISTORY_KEY = "searchhistory";
    private static final String MARKET_SEARCH_HISTORY_KEY = "market_searchhistory";
    private static final String ICON_KEY = "icon";
    private static final String ORDER_SEARCH_HISTORY_KEY = "order_search_history";
    /**
     * Holds the same string as ORDER_SEARCH_HISTORY_KEY, so the order history methods and the
     * order history list methods read and write one shared entry.
     */
    private static final String ORDER_SEARCH_HISTORY_LIST_KEY = "order_search_history";
    private static final String MARKET_USER_ID_KEY = "market_user_id";
    private static final String MARKET_CLIPBOARD_KEY = "market_clipboard";
    private static final String MARKET_CLIPBOARD_RANDOM_KEY = "market_clipboard_random";



    /**
     * Per-user preferences; null until openUserPreference runs, and replaced whenever it is called
     * again with another uid.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Preferences shared by all users; opened once by openGlobalPreference2 and kept for the life
     * of the singleton.
     */
    private SharedPreferences globalPreferences;
    private Context mContext;

    private static AppPreferences instance;
    /**
     * Shared Gson used to turn the icon, pendant and search-history lists into JSON strings and
     * back.
     */
    private Gson gson;

    private AppPreferences(Context context) {
        mContext = context;
        gson = new Gson();
    }

    /**
     * Only the context passed on the first call is kept; contexts given to later calls are
     * ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * 打开某用户的信息配置文件
     *
     * @param uid
     */
    public void openUserPreference(String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid cannot be empty.");
        }
        // The file name is the uid, an underscore and PREFERENCE_NAME, so uid "42" opens
        // "42_dahua_saveInfo"; calling again with another uid switches every user-scoped method to
        // that user's file.
        mSharedPreferences = mContext.getSharedPreferences(uid + "_" + PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 打开公共的信息配置文件
     */
    public void openGlobalPreference2() {
        // Repeated calls keep the already opened object instead of fetching the file again.
        if (globalPreferences == null) {
            globalPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Guard run first by every user-scoped method; throws RuntimeException while
     * mSharedPreferences is still null, which is until openUserPreference has been called.
     */
    private void ensureUserPreference() {
        if (mSharedPreferences == null) {
            throw new RuntimeException("Please call the openPreference() method to initialize");
        }
    }

    /**
     * Guard run first by every global method; throws RuntimeException until openGlobalPreference2
     * has been called.
     */
    private void ensureGlobalPreference() {
        if (globalPreferences == null) {
            throw new RuntimeException("Please call the openGlobalPreference() method to initialize");
        }
    }

    /**
     * 存储用户的令牌到文件
     *
     * @param token
     */
    public void saveUserToken(UserToken token) {
        ensureUserPreference();
        // A null token is ignored, leaving any previously stored token in place.
        if (token != null) {
            mSharedPreferences.edit().putString(UID_KEY, token.getUid()).putString(ACCESS_TOKEN_KEY, token.getToken()).putString(PHONE, token.getPhone()).apply();
        }
    }

    /**
     * 存储是否开门提示
     *
     * @param isOpenVideo
     */
    public void setOpenVideo(int isOpenVideo) {
        ensureGlobalPreference();
        globalPreferences.edit().putInt(IS_OPEN_VIDEO_KEY, isOpenVideo).apply();
    }

    /**
     * 是否开启门禁提示
     *
     * @return
     */
    public int isOpenVideo() {
        ensureGlobalPreference();
        // Returns 0 when no value has been saved.
        return globalPreferences.getInt(IS_OPEN_VIDEO_KEY, 0);
    }

    /**
     * 保存Image的名字
     */
    public void saveImageName(String ip, String imageName) {
        ensureGlobalPreference();
        // The key is scoped per ip, so ip "a" uses "a_imageName" and each ip keeps its own image
        // name; an ip with nothing stored yields an empty string.
        globalPreferences.edit().putString(ip + "_" + IMAGE_NAME_KEY, imageName).apply();
    }

    /**
     * 获取Image的名字
     *
     * @return
     */
    public String getImageName(String ip) {
        ensureGlobalPreference();
        return globalPreferences.getString(ip + "_" + IMAGE_NAME_KEY, "");
    }

    /**
     * 保存Image的Url
     */
    public void saveImageUrl(String imageUrl, String applicationId) {
        ensureGlobalPreference();
        // Keyed by the application id followed by "_imageUrl", so each application id keeps its
        // own URL.
        globalPreferences.edit().putString(applicationId + "_" + IMAGE_URL_KEY, imageUrl).apply();
    }

    /**
     * 获取Image的Url
     *
     * @return
     */
    public String getImageUrl(String applicationId) {
        ensureGlobalPreference();
        return globalPreferences.getString(applicationId + "_" + IMAGE_URL_KEY, "");
    }

    /**
     * 获取用户令牌
     *
     * @return
     */
    public UserToken getUserToken() {
        ensureUserPreference();
        String uid = mSharedPreferences.getString(UID_KEY, "");
        String token = mSharedPreferences.getString(ACCESS_TOKEN_KEY, "");
        String phone = mSharedPreferences.getString(PHONE, "");
        // A token counts as present only when both uid and access token are non-empty; a missing
        // phone still yields a token, with an empty phone.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return null;
        }
        // Constructor order is token, phone, uid, which differs from the order the values were
        // read in.
        return new UserToken(token, phone, uid);
    }

    /**
     * 清除用户登录令牌
     */
    public void clearUserToken() {
        ensureUserPreference();
        // Removes only the three token keys, leaving the current community and the other user
        // entries intact.
        mSharedPreferences.edit().remove(UID_KEY).remove(ACCESS_TOKEN_KEY).remove(PHONE).apply();
    }

    /**
     * 保存用户当前小区
     *
     * @param communityToken
     */
    public void setCurrentCommunity(CommunityToken communityToken) {
        ensureUserPreference();
        // communityToken must be non-null because its getters are called directly; all eight
        // values are written through one editor and applied together.
        mSharedPreferences.edit().putString(COMMUNITY_ID_KEY, communityToken.getCommunityId()).putString(COMMUNITY_CODE_KEY, communityToken.getCommunityCode()).putString(COMMUNITY_NAME_KEY, communityToken
                .getCommunityName()).putString(COMMUNITY_TEL_KEY, communityToken.getCommunityTel()).putString(COMMUNITY_NIGHT_TEL_KEY, communityToken.getCommunitynighttel()).putString(DAY_WORK_TIME_AREA_KEY, communityToken
                .getDayworktimearea())
                .putString(NIGHT_WORK_TIME_AREA_KEY, communityToken.getNightworktimearea()).putString(IS_BOUNDED_KEY, communityToken.getIsBounded()).apply();
    }

    /**
     * 获取用户当前小区
     *
     * @return
     */
    public CommunityToken getCurrentCommunity() {
        ensureUserPreference();
        String id = mSharedPreferences.getString(COMMUNITY_ID_KEY, "");
        String code = mSharedPreferences.getString(COMMUNITY_CODE_KEY, "");
        String name = mSharedPreferences.getString(COMMUNITY_NAME_KEY, "");
        String tel = mSharedPreferences.getString(COMMUNITY_TEL_KEY, "");
        // When no bound flag was stored, the community reads as not bound, with "N".
        String isBouned = mSharedPreferences.getString(IS_BOUNDED_KEY, "N");
        String nightTel = mSharedPreferences.getString(COMMUNITY_NIGHT_TEL_KEY, "");
        String dayworktimearea = mSharedPreferences.getString(DAY_WORK_TIME_AREA_KEY, "");
        String nigthworktimearea = mSharedPreferences.getString(NIGHT_WORK_TIME_AREA_KEY, "");
        // Only id and name are required; code, phone numbers and work-time ranges fall back to
        // empty strings.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return null;
        }
        // Argument order is id, name, code, tel, night tel, day range, night range, bound flag,
        // not the order the values were read in.
        return new CommunityToken(id, name, code, tel, nightTel, dayworktimearea, nigthworktimearea, isBouned);
    }

    /**
     * 保存看是否设置过Alias
     */
    public void setAliasSet(boolean flag) {
        ensureGlobalPreference();
        globalPreferences.edit().putBoolean(SET_ALIAS_KEY, flag).apply();
    }

    /**
     * 获取看是否设置过Alias
     *
     * @return
     */
    public boolean isAliasSet() {
        ensureGlobalPreference();
        // Defaults to false until setAliasSet(true) has been saved.
        return globalPreferences.getBoolean(SET_ALIAS_KEY, false);
    }

    /**
     * 最后一次登录用户id
     *
     * @param uid
     */
    public void setLastLoginUid(String uid) {
        ensureGlobalPreference();
        globalPreferences.edit().putString(G_LAST_LOGIN_UID_KEY, uid).apply();
    }

    /**
     * 最后一次登录用户id
     *
     * @return
     */
    public String getLastLoginUid() {
        ensureGlobalPreference();
        // Last-login values live in the global file, so they survive switching users and
        // clearUserPreference.
        return globalPreferences.getString(G_LAST_LOGIN_UID_KEY, "");

    }

    /**
     * 最后一次登录用户昵称
     *
     * @param nickname
     */
    public void setLastLoginName(String nickname) {
        ensureGlobalPreference();
        globalPreferences.edit().putString(G_LAST_LOGIN_NAME_KEY, nickname).apply();
    }

    /**
     * 最后一次登录用户昵称
     *
     * @return
     */
    public String getLastLoginName() {
        ensureGlobalPreference();
        return globalPreferences.getString(G_LAST_LOGIN_NAME_KEY, "");

    }

    /**
     * 最后一次登录用户密码
     *
     * @param pwd
     */
    public void setLastLoginPwd(String pwd) {
        ensureGlobalPreference();
        globalPreferences.edit().putString(G_LAST_LOGIN_PWD_KEY, pwd).apply();
    }

    /**
     * 最后一次登录用户密码
     *
     * @return
     */
    public String getLastLoginPwd() {
        ensureGlobalPreference();
        return globalPreferences.getString(G_LAST_LOGIN_PWD_KEY, "");
    }

    /**
     * 最后一次登录用户密码（明文）
     *
     * @param pwdPlaint
     */
    public void setLastLoginPwdPlaint(String pwdPlaint) {
        ensureGlobalPreference();
        globalPreferences.edit().putString(G_LAST_LOGIN_PWD_PLAINT_KEY, pwdPlaint).apply();
    }

    /**
     * 最后一次登录用户密码（明文）
     *
     * @return
     */
    public String getLastLoginPwdPlaint() {
        ensureGlobalPreference();
        return globalPreferences.getString(G_LAST_LOGIN_PWD_PLAINT_KEY, "");
    }

    /**
     * 清除所有配置信息
     */
    public void clear() {
        // Both guards run before anything is cleared, so if either file is unopened this throws
        // and neither file is touched.
        ensureUserPreference();
        ensureGlobalPreference();
        mSharedPreferences.edit().clear().apply();
        globalPreferences.edit().clear().apply();
    }

    /**
     * 清除当前用户配置信息
     */
    public void clearUserPreference() {
        ensureUserPreference();
        // Clears only the current user's file; global flags, lists and last-login values are kept.
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * 设置是否是第一次打开门禁标志
     *
     * @param isFirst
     */
    public void setFirstOpenDoor(boolean isFirst) {
        ensureGlobalPreference();
        globalPreferences.edit().putBoolean(IS_FIRST_OPEN_DOOR_KEY, isFirst).apply();
    }

    /**
     * 是否是第一次打开门禁
     *
     * @return true为第一次，false为不是第一次
     */
    public boolean isFirstOpenDoor() {
        ensureGlobalPreference();
        // Defaults to true, so until setFirstOpenDoor(false) is saved this reports a first door
        // opening.
        return globalPreferences.getBoolean(IS_FIRST_OPEN_DOOR_KEY, true);
    }

    /**
     * 获取底部tab图标
     *
     * @return
     */
    public List<TabIconResponse.TabIcon> getIcons() {
        ensureGlobalPreference();
        String data = globalPreferences.getString(ICON_KEY, "");
        // An absent or empty entry returns null rather than an empty list, so callers must check
        // for null.
        if (!TextUtils.isEmpty(data)) {
            // The anonymous TypeToken subclass carries the generic list type, so Gson builds
            // TabIcon elements instead of untyped maps.
            return gson.fromJson(data, new TypeToken<List<TabIconResponse.TabIcon>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 更新底部Tab图标
     *
     * @param data
     */
    public void saveIcons(List<TabIconResponse.TabIcon> data) {
        ensureGlobalPreference();
        // The whole list is serialised and replaces the previous JSON under the icon key.
        String dataStr = gson.toJson(data);
        globalPreferences.edit().putString(ICON_KEY, dataStr).apply();
    }

    public void saveHolidayPendants(List<HolidayPendantResponse.PendantIcon> data){
        ensureGlobalPreference();
        String dataStr = gson.toJson(data);
        globalPreferences.edit().putString(HOLIDAY_PENDANT_KEY, dataStr).apply();
    }

    public List<HolidayPendantResponse.PendantIcon> getHolidayPendants(){
        ensureGlobalPreference();
        String data = globalPreferences.getString(HOLIDAY_PENDANT_KEY, "");
        // Same null-when-absent behaviour as getIcons, but parsed into PendantIcon elements.
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, new TypeToken<List<HolidayPendantResponse.PendantIcon>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 保存搜索历史
     *
     * @param data
     */
    public void saveSearchHistory(List<String> data) {
        ensureGlobalPreference();
        // The list is stored as one JSON array string such as ["a","b"]; saving replaces the whole
        // history rather than appending to it.
        String dataStr = gson.toJson(data);
        globalPreferences.edit().putString(SEARCH_HISTORY_KEY, dataStr).apply();
    }

    /**
     * 获取搜索历史
     *
     * @return
     */
    public List<String> getSearchHistory() {
        ensureGlobalPreference();
        String data = globalPreferences.getString(SEARCH_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 保存用户id
     * @param data
     */
    public void setMarketUserId(String data) {
        ensureGlobalPreference();
        globalPreferences.edit().putString(MARKET_USER_ID_KEY, data).apply();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getMarketUserId() {
        ensureGlobalPreference();
        // Returns an empty string when no market user id has been stored.
        return globalPreferences.getString(MARKET_USER_ID_KEY, "");
    }

    /**
     * 获取二手市场搜索历史
     *
     * @return
     */
    public List<String> getMarketSearchHistory() {
        ensureGlobalPreference();
        String data = globalPreferences.getString(MARKET_SEARCH_HISTORY_KEY, "");
        // Market history has its own key, separate from the general search history.
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 保存二手市场搜索历史
     *
     * @param data
     */
    public void saveMarketSearchHistory(List<String> data) {
        ensureGlobalPreference();
        String dataStr = gson.toJson(data);
        globalPreferences.edit().putString(MARKET_SEARCH_HISTORY_KEY, dataStr).apply();
    }

    /**
     * 获取订单搜索历史
     *
     * @return
     */
    public List<String> getOrderSearchHistory() {
        ensureGlobalPreference();
        // Reads the same entry that saveOrderSearchHistoryList writes.
        String data = globalPreferences.getString(ORDER_SEARCH_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 保存订单搜索历史
     *
     * @param data
     */
    public void saveOrderSearchHistory(List<String> data) {
        ensureGlobalPreference();
        String dataStr = gson.toJson(data);
        globalPreferences.edit().putString(ORDER_SEARCH_HISTORY_LIST_KEY, dataStr).apply();
    }

    /**获取订单搜索历史列表*/
    public List<String> getOrderSearchHistoryList() {
        ensureGlobalPreference();
        // Reads ORDER_SEARCH_HISTORY_KEY, the same entry as getOrderSearchHistory, so both return
        // the same list.
        String data = globalPreferences.getString(ORDER_SEARCH_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            return gson.fromJson(data, new TypeToken<List<String>>() {
            }.getType());
        }
        return null;
    }

    /**保存订单搜索历史列表*/
    public void saveOrderSearchHistoryList(List<String> data) {
        ensureGlobalPreference();
        String dataStr = gson.toJson(data);
        // Writes the same key as saveOrderSearchHistory, so whichever of the two saves last wins.
        globalPreferences.edit().putString(ORDER_SEARCH_HISTORY_KEY, dataStr).apply();
    }

    public void saveMarketClipboard(String data){
        ensureGlobalPreference();
        // Stored as a plain string; getMarketClipboard returns an empty string until one is saved.
        globalPreferences.edit().putString(MARKET_CLIPBOARD_KEY, data).apply();

    }
    public String getMarketClipboard(){
        ensureGlobalPreference();
        return globalPreferences.getString(MARKET_CLIPBOARD_KEY, "");

    }

    public void saveMarketClipboardRandom(String data){
        ensureGlobalPreference();
        globalPreferences.edit().putString(MARKET_CLIPBOARD_RANDOM_KEY, data).apply();

    }
    /**
     * Returns an empty string until saveMarketClipboardRandom has stored a value.
     */
    public String getMarketClipboardRandom(){
        ensureGlobalPreference();
        return globalPreferences.getString(MARKET_CLIPBOARD_RANDOM_KEY, "");

    }
}
