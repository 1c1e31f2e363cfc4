/*
 * Runs the settings screen. It binds rows for feedback, cache clearing, version check, about, the
 * advertisement screen, sharing, a save center, a push toggle and a logout button, and routes
 * every tap through one onClick switch. Cache sizing and cache clearing run on worker threads and
 * report back through mHandler, which updates the views on the main thread. The version check and
 * the push setting go through settingsRequester and performRequest; each shows a progress dialog
 * that its callbacks remove. The loggedIn field is read at creation and refreshed after logout or
 * a successful login result, and it decides whether the logout button shows and whether the push
 * checkbox is enabled.
 */
package com.velvara.property.activities.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.homepage.AdvertisementActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.entities.CommunityResponse;
import com.velvara.property.entities.ShareEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.VersionEntity;
import com.velvara.property.entities.request.CheckVersionRequestEntity;
import com.velvara.property.entities.request.PushRequestEntity;
import com.velvara.property.image.AppLinkUtils;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.ShareUtil;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;

public class SettingsActivity extends XTActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private RelativeLayout feedbackBtn;
    private RelativeLayout clearCacheBtn;
    private RelativeLayout checkVersionBtn;
    private RelativeLayout aboutBtn;

    private TextView cacheSizeText;
    private TextView versionText;
    private TextView statusText;

    private CheckBox pushCheckBox;
    private CheckBox pushSoundCheckBox;
    private Button logoutBtn;
    private RelativeLayout playBtn;
    private RelativeLayout shareBtn;
    private RelativeLayout saveCenterBtn;
    /**
     * Per-user settings store opened in loadPushSetting for the uid of the current user. It holds
     * the push flag that the checkbox mirrors and writes.
     */
    private UserSettings userPrefs;

    private FamilyRequest settingsRequester;

    /**
     * Cached login state. It is set in onCreate and re-read in logout and onActivityResult, and it
     * drives updateLogoutVisibility and updatePushCheckEnabled.
     */
    private boolean loggedIn;

    public static final int MSG_CALC_CACHE = 101;
    public static final int MSG_CLEAR_CACHE = 102;
    public static final int REQUEST_LOGIN_IN = 100;
    /**
     * The Handler is built in a field initializer, which runs while the activity is constructed on
     * the main thread, so it is bound to that thread's Looper. The worker runnables post here so
     * that views are only touched on the main thread. Returning false also lets the Handler's own
     * handleMessage run, which does nothing because it isn't overridden.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALC_CACHE:
                    long cacheSize = (Long) msg.obj;
                    // Integer division truncates. For example, 5,767,168 bytes / 1024 / 1024 gives
                    // 5, so "5 MB" is shown, and anything under 1,048,576 bytes shows "0 MB".
                    cacheSize = cacheSize / 1024 / 1024;
                    cacheSizeText.setText(cacheSize + " MB");
                    break;

                case MSG_CLEAR_CACHE:
                    // Closes the non-cancelable progress dialog opened in clearCache before the
                    // success toast is shown.
                    removeProgressDialog();
                    cacheSizeText.setText("0 MB");
                    showToast("清除成功！", Toast.LENGTH_SHORT);
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on the thread started by calcCacheAndShowVersion. The byte count is boxed as a Long in
     * msg.obj, which the MSG_CALC_CACHE branch casts back.
     */
    private Runnable calcCacheRunnable = new Runnable() {
        @Override
        public void run() {
            long cachSize = AppUtils.getCacheSize(SettingsActivity.this);
            Message message = mHandler.obtainMessage(MSG_CALC_CACHE);
            message.obj = cachSize;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Started from the confirm listener in clearCache. Only the empty MSG_CLEAR_CACHE signal is
     * sent back, so the label is reset to "0 MB" without being measured again.
     */
    private Runnable clearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            AppUtils.clearAppCache(SettingsActivity.this);
            mHandler.sendEmptyMessage(MSG_CLEAR_CACHE);
        }
    };

    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onEvent(SettingsActivity.this, "setting");
        super.onResume();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * The order matters here. loggedIn must be set before initView, which reads it for the logout
     * button and the push checkbox. initView must run before calcCacheAndShowVersion and
     * loadPushSetting, because both write to views that initView binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_settings);

        settingsRequester = new FamilyRequest();
        loggedIn = RedSunApplication.getInstance().isLogin();
        initActionBar();
        initView();
        calcCacheAndShowVersion();
        loadPushSetting();
    }

    private void calcCacheAndShowVersion() {
        // The version label is filled at once, while the cache label stays unchanged until
        // MSG_CALC_CACHE arrives from the worker thread.
        new Thread(calcCacheRunnable).start();
        versionText.setText(" V" + AppUtils.getVersionName(this));
    }

    private void loadPushSetting() {
        // Settings are keyed by the current user's uid. Calling setChecked here sends no request,
        // because the checkbox only has a click listener and no checked-change listener.
        userPrefs = UserSettings.forUser(this,
                ((RedSunApplication) getApplication()).getCurrentUser().getUid());
        boolean pushFlag = userPrefs.isPushEnabled();
        pushCheckBox.setChecked(pushFlag);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_settings);
    }

    private void initView() {
        feedbackBtn = (RelativeLayout) findViewById(R.id.feedback_btn);
        clearCacheBtn = (RelativeLayout) findViewById(R.id.clear_cache_btn);
        checkVersionBtn = (RelativeLayout) findViewById(R.id.check_version_btn);
        aboutBtn = (RelativeLayout) findViewById(R.id.about_btn);
        playBtn = (RelativeLayout) findViewById(R.id.play_btn);
        shareBtn = (RelativeLayout) findViewById(R.id.share_btn);
        saveCenterBtn = (RelativeLayout) findViewById(R.id.relativeLayout_savecenter);

        pushCheckBox = (CheckBox) findViewById(R.id.push_setting_checkbox);
        logoutBtn = (Button) findViewById(R.id.logout_btn);

        cacheSizeText = (TextView) findViewById(R.id.cache_size_tv);
        versionText = (TextView) findViewById(R.id.version_code);

        // Relies on loggedIn having been read in onCreate before initView runs.
        updateLogoutVisibility();
        feedbackBtn.setOnClickListener(this);
        clearCacheBtn.setOnClickListener(this);
        checkVersionBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        saveCenterBtn.setOnClickListener(this);


        // Guests get a disabled push checkbox, so they can't change the server-side push flag.
        updatePushCheckEnabled(loggedIn);
        pushCheckBox.setOnClickListener(this);
    }

    private void updateLogoutVisibility() {
        if (!loggedIn) {
            logoutBtn.setVisibility(View.GONE);
        } else {
            logoutBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_btn:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.clear_cache_btn:
                clearCache();
                break;

            case R.id.check_version_btn:
                checkVersion();
                break;

            case R.id.logout_btn:
                // The logout button is only visible when loggedIn is true, so the else branch is
                // reached only if the state changed elsewhere; it opens the guest login screen
                // instead.
                if (loggedIn) {
                    // Two listeners are passed. The second one records an analytics event, closes
                    // the dialog and calls logout; the first one only closes the dialog.
                    showPromptDialog(this.getString(R.string.title_tips),
                            this.getString(R.string.prompt_logout_str),
                            this.getString(R.string.action_confirm),
                            this.getString(R.string.action_cancel), new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    com.umeng.analytics.MobclickAgent.onEvent(SettingsActivity.this, "cancel");
                                    sweetAlertDialog.dismissWithAnimation();
                                    logout();
                                }
                            });
                } else {
                    startActivity(LoginActivity.guestLoginIntent(this, "guest"));
                }
                break;

            case R.id.about_btn:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.play_btn:
                Intent intent = AdvertisementActivity.makeIntent(this, false);
                startActivity(intent);
                break;

            case R.id.share_btn:
                ShareEntity entity = new ShareEntity();
                entity.setId("XXX");
                entity.setContent("荟生活客户端");
                entity.setTitle("荟生活");
                ShareUtil.showShare(this, entity, 2);
                break;

            case R.id.push_setting_checkbox:
                // By the time onClick runs, the CheckBox has already toggled, so isChecked()
                // returns the new value. It is stored locally first and then sent to the server.
                userPrefs.setPushEnabled(pushCheckBox.isChecked());
                updatePushSetting(pushCheckBox.isChecked());
                break;
            case R.id.relativeLayout_savecenter:
                // Reads the login state from the application rather than from loggedIn. Without a
                // login, the login screen opens for REQUEST_LOGIN_IN, and onActivityResult
                // refreshes this screen without opening the save center afterwards.
                if (RedSunApplication.getInstance().isLogin()) {
                    Intent intent1 = new Intent(this, SaveCenterActivity.class);
                    startActivity(intent1);
                } else {
                    startActivityForResult(LoginActivity.guestLoginIntent(this, "guest"), REQUEST_LOGIN_IN);
                }
                break;


        }
    }

    /**
     * Sends the platform "android" and the local version code as a string. The callback compares
     * that code with the server's version to choose between a toast and the update dialog.
     */
    private void checkVersion() {
        showProgressDialog("正在检测,请稍候");
        CheckVersionRequestEntity entity = new CheckVersionRequestEntity();
        entity.setCtype("android");
        entity.setVnumber(String.valueOf(AppUtils.getVersionCode(this)));
        performRequest(settingsRequester.checkVersion(this, entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onVersionResult((VersionEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            public void onVersionResult(VersionEntity resultEntity) {
                removeProgressDialog();
                if (resultEntity != null) {
                    // For example, with a local code of 12, an sversion of "13" gives 12 >= 13
                    // false and opens the update dialog, while "12" shows the up-to-date toast. A
                    // non-numeric sversion makes parseInt throw NumberFormatException. A null
                    // response only removes the progress dialog.
                    int serverCode = Integer.parseInt(resultEntity.getSversion());
                    if (AppUtils.getVersionCode(SettingsActivity.this) >= serverCode) {
                        showToast("当前已是最新版本", Toast.LENGTH_SHORT);
                    } else {
                        // The force flag is compared case-insensitively, so both "y" and "Y" open
                        // the dialog in forced mode.
                        if ("Y".equalsIgnoreCase(resultEntity.getForce())) {
                            showUpdateDialog(resultEntity.getLog(), resultEntity.getUrl(), true);
                        } else {
                            showUpdateDialog(resultEntity.getLog(), resultEntity.getUrl(), false);
                        }
                    }
                }
            }

        }));
    }

    /**
     * Sends "Y" or "N" to match the checkbox. On success the progress dialog is simply removed. On
     * error the message is shown, and the preference and checkbox return to their previous value.
     */
    private void updatePushSetting(final boolean isChecked) {
        showProgressDialog("正在设置");
        PushRequestEntity entity = new PushRequestEntity();
        entity.setIspush(isChecked ? "Y" : "N");
        performRequest(settingsRequester.pushMessage(this, entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onPushResult((BaseResponseWrapper.EmptyEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                userPrefs.setPushEnabled(!isChecked);
                pushCheckBox.setChecked(!isChecked);
                showErrorMsg(error);
            }

            public void onPushResult(BaseResponseWrapper.EmptyEntity entity) {
                removeProgressDialog();
            }
        }));
    }

    /**
     * Shows the update notes from content in the download_dialog layout. Its download button opens
     * url, and isForce decides whether the user can close the dialog without downloading.
     */
    private void showUpdateDialog(String content, final String url, boolean isForce) {
        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.download_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // The content view is set after show() because AlertDialog builds its own layout the first
        // time it is shown, and that layout would replace one set earlier. The transparent
        // ColorDrawable lets the custom layout draw its own background.
        dialog.show();
        dialog.setContentView(layout);
        // Clearing these window flags lets the dialog take focus and work with the input method.
        // The keyboard starts hidden, and the window resizes if the keyboard appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView close_btn = (TextView) layout.findViewById(R.id.close_btn);
        TextView content_text = (TextView) layout.findViewById(R.id.content_text);

        TextView up_load = (TextView) layout.findViewById(R.id.up_load);
        content_text.setText(content);
        up_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download URL returned by the server, then closes the dialog.
                AppLinkUtils.openUrl(SettingsActivity.this, url);
                dialog.dismiss();
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // In forced mode there is no close button, and back or outside touches can't cancel the
        // dialog, so only the download button dismisses it.
        if (isForce) {
            close_btn.setVisibility(View.GONE);
            dialog.setCancelable(false);
        } else {
            close_btn.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
        }

    }


    /**
     * Asks for confirmation first. On confirm it records an analytics event, shows a
     * non-cancelable progress dialog and starts clearCacheRunnable; the MSG_CLEAR_CACHE branch of
     * mHandler closes that dialog.
     */
    private void clearCache() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.title_tips))
                .setContentText(getString(R.string.prompt_clear_cache_str))
                .setConfirmText(getString(R.string.action_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        com.umeng.analytics.MobclickAgent.onEvent(SettingsActivity.this, "clearmomery");
                        sweetAlertDialog.dismissWithAnimation();
                        showProgressDialog("正在清除...", false);
                        new Thread(clearCacheRunnable).start();
                    }
                }).setCancelText(getString(R.string.action_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Ends the session in steps. rs.logout runs first, then resetUserSession installs the guest
     * identity, and then three local broadcasts tell receivers registered for those actions to
     * refresh. The screen state is updated before finish closes the activity.
     */
    private void logout() {
        RedSunApplication rs = (RedSunApplication) getApplication();
        rs.getCurrentUser().getPhone();
        rs.logout(null);
        resetUserSession();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_home_updata"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_mine_updata"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_circle_updata"));
        // Re-read after resetUserSession so the push checkbox ends up disabled for the guest.
        loggedIn = RedSunApplication.getInstance().isLogin();
        updatePushCheckEnabled(loggedIn);
        logoutBtn.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.push_setting_checkbox:
                userPrefs.setPushEnabled(isChecked);
                updatePushSetting(isChecked);
                break;

        }
    }

    /**
     * 初始化用户信息
     */
    private void resetUserSession() {
        // Builds a fixed default community, which becomes the current community both in the
        // preferences and in the application at the end of this method.
        CommunityResponse.Community community = new CommunityResponse.Community("示例社区", "12300000000", "1", "10056");
        AppPreferences sharedPreferences = AppPreferences.getInstance(this);
        sharedPreferences.openGlobalPreference2();
        CommunityToken communityToken = new CommunityToken(community.getCommunityid(), community.getCommunityname(), community.getCommunitycode(), community.getCommunitytel(), "N");
        // The guest token keeps the phone from the stored token when there is one. A missing token
        // or an empty phone leaves "-1".
        String puhser = "-1";
        UserToken userToken = sharedPreferences.getUserToken();
        if (userToken != null) {
            if (TextUtils.isEmpty(userToken.getPhone())) {
                puhser = "-1";
            } else {
                puhser = userToken.getPhone();
            }
        }
        // The other two token fields are "-1", the same value used as the guest uid in
        // createGuestUserInfo and in openUserPreference.
        UserToken token = new UserToken("-1", puhser, "-1");
        UserInfoEntity infoEntity = createGuestUserInfo();//默认用户显示
        RedSunApplication.getInstance().setUserInfo(infoEntity);
        RedSunApplication.getInstance().setUserToken(token);
        RedSunApplication.getInstance().setMarketUserInfo(null);
        // The preferences for uid "-1" are opened before the last uid, token, video flag and
        // community are written. The community is then read back from the preferences to set it on
        // the application.
        sharedPreferences.openUserPreference("-1");
        sharedPreferences.setLastLoginUid(infoEntity.getUid());
        sharedPreferences.saveUserToken(token);
        sharedPreferences.setOpenVideo(1);
        sharedPreferences.setCurrentCommunity(communityToken);
        RedSunApplication.getInstance().setCurrentCommunity(sharedPreferences.getCurrentCommunity());
    }

    /**
     * Builds the guest profile: "-1" for token, uid and phone, empty name fields, zero counters
     * with a next threshold of 1000, and an empty houses list, so code that reads the houses gets
     * an empty list rather than null.
     */
    private UserInfoEntity createGuestUserInfo() {
        UserInfoEntity userInfo = new UserInfoEntity();
        userInfo.setToken("-1");
        userInfo.setUid("-1");
        userInfo.setPhone("-1");
        userInfo.setName("");
        userInfo.setNickname("");
        userInfo.setSex("");
        userInfo.setIntegralnum("0");
        userInfo.setIntegraltotal("0");
        userInfo.setIntegrallastthreshold("0");
        userInfo.setIntegralnextthreshold("1000");
        userInfo.setHouses(new ArrayList<>());
        userInfo.setSendcommentnum("0");
        userInfo.setFollowcommentnum("0");
        userInfo.setIshouseowner("0");
        return userInfo;
    }

    /**
     * Callers pass the login state, not the checkbox state, so the checkbox is enabled only for a
     * logged-in user.
     */
    private void updatePushCheckEnabled(boolean isChecked) {
        if (!isChecked) {
            pushCheckBox.setEnabled(false);
        } else {

            pushCheckBox.setEnabled(true);
        }
    }

    /**
     * Only a RESULT_OK return for REQUEST_LOGIN_IN refreshes the screen: the logout button is
     * shown and the push checkbox follows the re-read login state. A cancelled login leaves the
     * screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN_IN) {
                loggedIn = RedSunApplication.getInstance().isLogin();
                logoutBtn.setVisibility(View.VISIBLE);
                updatePushCheckEnabled(loggedIn);
                loadPushSetting();
            }
        }
    }
}
