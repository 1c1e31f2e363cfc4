/*
 * Shows the launch image and decides where the user goes next. It displays a per-community image
 * from the image loader's disk cache, or falls back to the bundled splash drawable. If the last
 * user has auto-login enabled and a saved token, it fetches that user's info and then opens
 * MainActivity, or the login-failure screen on error. Otherwise it fetches a default community,
 * stores a "-1" guest identity and that community in preferences and the application object, and
 * opens MainActivity. Delayed navigation runs on worker threads that first wait out
 * MIN_SPLASH_DURATION from startTime, and launchActivity lets only the first navigation through.
 */
package com.velvara.property.activities.homepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.login.RegisterActivity;
import com.velvara.property.account.AccountApi;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CommunityResponse;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.market.MarketUserInfoResponse;
import com.velvara.property.entities.request.market.LoginRequest;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.MarketGSonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class GuideActivity extends XTBaseActivity implements View.OnClickListener
{
    public String setTag()
    {
        return TAG;
    }

    private static final String TAG = GuideActivity.class.getSimpleName();
    /**
     * NO_ERROR and ERROR_LOGIN choose the branch in goAfterDelay; the only call in this class
     * passes ERROR_LOGIN.
     */
    private static final int NO_ERROR = 0;
    private static final int ERROR_LOGIN = 1;
    /**
     * Minimum milliseconds between startTime and a delayed navigation. If the user-info response
     * arrives 1200 ms after startTime, the worker thread sleeps the remaining 1800 ms.
     */
    private static final int MIN_SPLASH_DURATION = 3000;
    private ImageView guideImage;
    /**
     * True until the first launchActivity call, which flips it so that a later button tap or
     * delayed thread starts nothing. The ERROR_LOGIN branch of goAfterDelay also goes through
     * launchIntent, and onDestroy clears the flag so a pending delayed thread starts nothing.
     */
    private boolean isOpen = true;
    private Button loginButton;
    private Button registerButton;
    private LinearLayout guideLayout;
    private AccountApi accountApi = new AccountApi();
    private HomePageApi homepageApi = new HomePageApi();
    /**
     * Set once in initView, before any request is sent, and passed to goAfterDelay and
     * goToMainAfterDelay as the base for the splash delay.
     */
    private long startTime = 0;
    /**
     * Link for the launch image. It is assigned only when the cached launch image is found, and
     * onClick opens it only when it is non-empty.
     */
    private String guideUrl;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        // Window features must be requested before any content is added, so these calls come
        // before super.onCreate and setXTContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(paramBundle);
        setXTContentView(R.layout.activity_guide);
        // initView both wires the views and starts the auto-login or guest-community flow, so
        // navigation begins as soon as the activity is created.
        initView();
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            isOpen = false;
        }
        super.onDestroy();
    }

    private void initView()
    {
        loginButton = (Button) findViewById(R.id.to_login_btn);
        registerButton = (Button) findViewById(R.id.to_register_btn);
        guideImage = (ImageView) findViewById(R.id.guide_iamge);
        guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        guideImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Captured before either network request so the minimum splash time counts from view
        // setup, not from the response.
        startTime = System.currentTimeMillis();
        AppPreferences session = AppPreferences.getInstance(this);
        // Global preferences are opened before the last login uid is read. For a known uid, that
        // user's preference is opened before the community and settings are read.
        session.openGlobalPreference2();
        String uid = session.getLastLoginUid();

        UserSettings userSettings = null;
        // With no last uid, communityId stays empty and userSettings stays null. The launch image
        // is then looked up with an empty community id, and auto-login is skipped.
        String communityId = "";
        if (!TextUtils.isEmpty(uid)) {
            session.openUserPreference(uid);
            communityId = session.getCurrentCommunity().getCommunityId();
            userSettings = UserSettings.forUser(this, uid);
        }
        session.isOpenVideo();
        // 启动页
        String key = AppConfig.imageBaseUrl + session.getImageName(communityId);
        if (!TextUtils.isEmpty(session.getImageName(communityId))) {
            File imageFileFromCache = DiskCacheUtils.findInCache(key, ImageLoader.getInstance().getDiskCache());
            if (imageFileFromCache != null && imageFileFromCache.exists()) {
                // The cached file is shown through its file URI, so displaying it needs no
                // network.
                String imageFileUri = Uri.fromFile(imageFileFromCache).toString();
                ImageLoader.getInstance().displayImage(imageFileUri, guideImage);
                guideUrl = session.getImageUrl(communityId);
                if (guideUrl.length() > 0)
                    guideImage.setOnClickListener(this);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.splash_photo);
                guideImage.setImageDrawable(drawable);
            }
        } else {
            // No stored image name for this community means the bundled splash drawable is shown
            // and guideUrl stays unset, so tapping the image does nothing.
            Drawable drawable = getResources().getDrawable(R.drawable.splash_photo);
            guideImage.setImageDrawable(drawable);
        }

        // Auto login
        if (userSettings != null && userSettings.isAutoLogin()) {
            session.openUserPreference(uid);
            final UserToken userToken = session.getUserToken();
            if (userToken != null) {
                // The saved token is checked by fetching user info. Success goes to MainActivity
                // after the splash delay. Failure shows the error and opens the login-failure
                // screen with the token's phone.
                performRequest(accountApi.requestAutoLogin(this, userToken, new GSonRequest.Callback<UserInfoEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        goAfterDelay(ERROR_LOGIN, startTime, userToken);
                    }

                    @Override
                    public void onResponse(UserInfoEntity response) {
                        goToMainAfterDelay(startTime);
                    }
                }));
                // Returning here keeps requestCommunity from also running. That method would
                // record the "-1" guest uid as the last login and overwrite the saved user.
                return;
            }
        }
        requestCommunity();
    }

    /**
     * Logs in through marketLogin with the last login name and the stored password read from
     * global preferences. Success goes to MainActivity after the delay measured from the startTime
     * field. Failure only logs and shows the error, so no navigation follows.
     */
    private void autoLogin() {
        AppPreferences session = AppPreferences.getInstance(this);
        session.openGlobalPreference2();

        String phone = session.getLastLoginName();
        String password = session.getLastLoginPwdPlaint();
        LoginRequest requestObj = new LoginRequest(phone, password);
        performRequest(accountApi.requestMarketLogin(this, requestObj,
                new MarketGSonRequest.Callback() {
                    public void handleMarketUserInfo(MarketUserInfoResponse marketUserInfo) {
                        Log.i(TAG, "onResponse: " + marketUserInfo.toString());
                        goToMainAfterDelay(startTime);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "onErrorResponse: " + error);
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleMarketUserInfo((MarketUserInfoResponse) response);
                    }
                }));
    }

    /**
     * Requests the default community for a guest session. On failure it only shows the error,
     * leaving the user on this screen with the login and register buttons. On success it stores
     * the guest identity and community, then opens MainActivity.
     */
    private void requestCommunity() {
        onShowLoadingView();
        performRequest(homepageApi.fetchCommunities(this,
                new GSonRequest.Callback<CommunityResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        showErrorMsg(error);
                    }

                    public void handleCommunityResponse(
                            CommunityResponse response) {
                        CommunityResponse.Community community = response.getCommunity();
                        onLoadingComplete();

                        AppPreferences session = AppPreferences.getInstance(GuideActivity.this);
                        session.openGlobalPreference2();

                        // The community's id, name, code and phone come from the response, and the
                        // last argument is fixed to "N".
                        CommunityToken communityToken = new CommunityToken(
                                community.getCommunityid(), community.getCommunityname(),
                                community.getCommunitycode(), community.getCommunitytel(), "N");
                        // The guest identity uses "-1" for each token field and for the uid. It is
                        // set on the application object and also saved in preferences, so both
                        // places agree.
                        UserToken userToken = new UserToken("-1", "-1", "-1");
                        UserInfoEntity userInfoEntity = createDefaultUserInfo();
                        RedSunApplication.getInstance().setUserInfo(userInfoEntity);
                        RedSunApplication.getInstance().setUserToken(userToken);
                        // The preference for uid "-1" is opened before the token, the password
                        // flag and the community are saved. The same "-1" uid is recorded as the
                        // last login.
                        session.openUserPreference("-1");
                        session.setLastLoginUid(userInfoEntity.getUid());
                        session.saveUserToken(userToken);
                        session.setOpenVideo(1);
                        session.setCurrentCommunity(communityToken);
                        // The application's current community is read back from preferences after
                        // it is saved, rather than taken from communityToken directly.
                        RedSunApplication.getInstance().setCurrentCommunity(session.getCurrentCommunity());
                        // This local startTime shadows the field and is taken after the response
                        // arrives. The wait before MainActivity is therefore the full 3000 ms from
                        // now, not the time left since the screen appeared.
                        long startTime = System.currentTimeMillis();
                        goToMainAfterDelay(startTime);
                    }

                    @Override
                    public void onResponse(CommunityResponse response) {
                        handleCommunityResponse(response);
                    }
                }));
    }

    /**
     * Builds the placeholder user for guest mode. Token, uid and phone are "-1", names and sex are
     * empty, the integral counts and last threshold are "0", the next threshold is "1000", and the
     * house list is empty.
     */
    private UserInfoEntity createDefaultUserInfo() {
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.setToken("-1");
        userInfoEntity.setUid("-1");
        userInfoEntity.setPhone("-1");
        userInfoEntity.setName("");
        userInfoEntity.setNickname("");
        userInfoEntity.setSex("");
        userInfoEntity.setIntegralnum("0");
        userInfoEntity.setIntegraltotal("0");
        userInfoEntity.setIntegrallastthreshold("0");
        userInfoEntity.setIntegralnextthreshold("1000");
        userInfoEntity.setHouses(new ArrayList<>());
        userInfoEntity.setSendcommentnum("0");
        userInfoEntity.setFollowcommentnum("0");
        userInfoEntity.setIshouseowner("0");
        return userInfoEntity;
    }

    /**
     * Blocks the calling thread until MIN_SPLASH_DURATION has passed since startTime. If 1000 ms
     * have passed it sleeps 2000 ms; at 3000 ms or more it returns at once. It is called only from
     * the worker threads below, never from the UI thread. An interrupt prints the stack trace and
     * lets navigation proceed early.
     */
    private void sleep(long startTime) {
        long now = System.currentTimeMillis();
        if (MIN_SPLASH_DURATION - (now - startTime) > 0) {
            try {
                Thread.sleep(MIN_SPLASH_DURATION - (now - startTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits out the splash time on a new thread, then branches on error. NO_ERROR opens
     * LoginActivity with the last login name under "failure.phone". ERROR_LOGIN starts the
     * auto-login-failure intent with the token's phone through launchIntent.
     */
    private void goAfterDelay(final int error, final long startTime, final UserToken userToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep(startTime);

                switch (error) { // Invoke according to error
                    case NO_ERROR:
                        // go to login
                        AppPreferences session = AppPreferences
                                .getInstance(GuideActivity.this);
                        session.openGlobalPreference2();
                        String phone = session.getLastLoginName();
                        Bundle bundle = new Bundle();
                        bundle.putString("failure.phone", phone);
                        launchActivity(LoginActivity.class, bundle);
                        break;
                    case ERROR_LOGIN:
                        launchIntent(LoginActivity
                                .makeAutoLoginFailureIntent(
                                        GuideActivity.this, userToken.getPhone()));
                        break;
                }
            }
        }).start();
    }

    /**
     * Waits out the splash time on a new thread, then opens MainActivity through launchActivity,
     * so a navigation that has already happened wins.
     */
    private void goToMainAfterDelay(final long startTime) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep(startTime);
                launchActivity(MainActivity.class, null);
            }
        }).start();
    }

    /**
     * Only the first call does anything. It starts the target, adding extras only when a bundle is
     * given, and finishes this activity so Back does not return to it.
     */
    private void launchActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) intent.putExtras(bundle);
        launchIntent(intent);
    }

    private synchronized void launchIntent(Intent intent) {
        if (isOpen) {
            this.isOpen = false;
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the last login name under the same "failure.phone" key used by the NO_ERROR
            // branch of goAfterDelay.
            case R.id.to_login_btn:
                // go to login
                AppPreferences session = AppPreferences
                        .getInstance(this);
                session.openGlobalPreference2();
                String phone = session.getLastLoginName();
                Bundle bundle = new Bundle();
                bundle.putString("failure.phone", phone);
                launchActivity(LoginActivity.class, bundle);
                break;
            case R.id.to_register_btn:
                launchActivity(RegisterActivity.class, null);
                break;
            // Opens guideUrl with ACTION_VIEW, directed at the named browser component. This
            // activity is not finished and isOpen is unchanged, so a pending delayed navigation
            // still runs.
            case R.id.guide_iamge:
                if (!TextUtils.isEmpty(guideUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(guideUrl);
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    intent.setData(content_url);
                    startActivityIfHandled(intent);
                }
                break;
        }
    }

    /**
     * These base-class hooks are empty, so the onShowLoadingView and onLoadingComplete calls in
     * requestCommunity change nothing on screen.
     */
    @Override
    protected void onShowErrorView(VolleyError error, ReloadListener reloadListener) {

    }

    @Override
    protected void onShowLoadingView() {

    }

    @Override
    protected void onShowEmptyView(ReloadListener reloadListener) {

    }

    @Override
    protected void onNetStateChanged(boolean isNetConnected) {

    }

    @Override
    protected void onLoadingComplete() {

    }
}
