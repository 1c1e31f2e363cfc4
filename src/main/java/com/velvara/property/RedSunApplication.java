/*
 * Holds the app-wide state. onCreate publishes the instance that getInstance returns, which is
 * null before then, and initialises the image loader and toast library before any screen uses
 * them. Screens store the session through the setters, and isLogin derives the login state from
 * the token. logout clears the user's part, while the chosen community and the community list
 * stay.
 */
package com.velvara.property;

import android.app.Application;

import com.easemob.EMCallBack;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.market.MarketUserInfoResponse;

/**
 * The application: sets up the image loader and toasts, and keeps the session in memory (the
 * current user, its token, the current community and the market user). A guest has uid "-1".
 */
public class RedSunApplication extends Application {
    private static RedSunApplication instance;

    private UserInfoEntity currentUser;
    private UserToken userToken;
    private CommunityToken currentCommunity;
    private MarketUserInfoResponse marketUserInfo;
    private CommunityResponseEntity communityList;

    public static RedSunApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader must be initialised before displayImage is called, as MainActivity does for
        // the tab icons from the server.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ToastUtils.init(this);
    }

    public boolean isLogin() {
        // A missing token and the guest uid "-1" both count as logged out, while a uid such as
        // "1024" counts as logged in.
        return userToken != null && !"-1".equals(userToken.getUid());
    }

    public UserInfoEntity getCurrentUser() {
        return currentUser;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.currentUser = userInfo;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
    }

    public CommunityToken getCurrentCommunity() {
        return currentCommunity;
    }

    public void setCurrentCommunity(CommunityToken community) {
        this.currentCommunity = community;
    }

    public void setMarketUserInfo(MarketUserInfoResponse marketUserInfo) {
        this.marketUserInfo = marketUserInfo;
    }

    public String getMarketUserInfoId() {
        // Gives null when no market user is set, so callers need not check marketUserInfo
        // themselves.
        return marketUserInfo == null ? null : marketUserInfo.getId();
    }

    public CommunityResponseEntity getCommunityList() {
        return communityList;
    }

    public void setCommunityList(CommunityResponseEntity communityList) {
        // MainActivity sets this once the community list arrives.
        this.communityList = communityList;
    }

    /**
     * Ends the session in memory; the caller then stores the guest session it wants.
     */
    public void logout(EMCallBack callback) {
        currentUser = null;
        userToken = null;
        marketUserInfo = null;
        if (callback != null) {
            // The callback runs synchronously on the caller's thread after the fields are cleared,
            // and a null callback is allowed.
            callback.onSuccess();
        }
    }
}
