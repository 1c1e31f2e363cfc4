/*
 * Settings screen that shows the cache size and app version, and lets the user clear the cache,
 * check for updates, toggle push, open feedback or the service agreement, and log out. Measuring
 * and clearing the cache run on plain threads through calcCacheTask and clearCacheTask. Their
 * results come back as messages to mHandler, which updates cacheSizeView on the UI thread. The
 * version check and push setting go through FamilyRequest via performRequest, and each callback
 * removes the progress dialog it follows. initView must run before loadCacheAndVersion and
 * initSettings because both use the views it looks up.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.api.account.FamilyRequest;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.UserSettings;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.VersionEntity;
import com.velvara.property.entities.request.CheckVersionRequestEntity;
import com.velvara.property.entities.request.PushRequestEntity;
import com.velvara.property.image.AppLinkUtils;
import com.velvara.property.image.AppUtils;
import com.velvara.property.network.BaseResponseWrapper;
import com.velvara.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * @Title: AboutUsActivity
 * @Package com.velvara.property.activities.mine
 * @Description: 设置页面
 */
public class AboutUsActivity extends XTActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = AboutUsActivity.class.getSimpleName();
    /**
     * Message codes read by mHandler. MSG_CALC_CACHE carries the cache size in bytes as a Long in
     * obj; MSG_CLEAR_CACHE carries nothing.
     */
    public static final int MSG_CALC_CACHE = 101;
    public static final int MSG_CLEAR_CACHE = 102;

    private RelativeLayout feedbackButton;
    private RelativeLayout clearCacheButton;
    private RelativeLayout checkVersionButton;
    private CheckBox pushSettingCheckBox;
    private CheckBox reminderCheckBox;
    private TextView versionCodeView;
    private Button logoutButton;
    private TextView serviceAgreementView;
    private TextView cacheSizeView;
    private TextView hintView;
    private FamilyRequest settingsApi;
    private UserSettings userSettings;

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread constructing the
     * activity. This is how the worker threads' results reach the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALC_CACHE:
                    // Integer division truncates. For example, 5,767,168 bytes / 1024 / 1024 = 5,
                    // so any cache under 1 MB shows as "0 MB".
                    long size = (Long) msg.obj / 1024 / 1024;
                    cacheSizeView.setText(size + " MB");
                    break;
                case MSG_CLEAR_CACHE:
                    removeProgressDialog();
                    cacheSizeView.setText("0 MB");
                    showToast("清除成功！", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unhandled, so Handler.handleMessage is also
            // called; its default implementation does nothing.
            return false;
        }
    });

    /**
     * Runs on the thread started in loadCacheAndVersion. It only measures and posts the size,
     * leaving view updates to mHandler.
     */
    private Runnable calcCacheTask = new Runnable() {
        @Override
        public void run() {
            long size = AppUtils.getCacheSize(AboutUsActivity.this);
            Message m = mHandler.obtainMessage(MSG_CALC_CACHE);
            m.obj = size;
            mHandler.sendMessage(m);
        }
    };

    /**
     * Started from the clear-cache confirm listener after the progress dialog is shown. The
     * MSG_CLEAR_CACHE it sends is what removes that dialog and resets the size text.
     */
    private Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            AppUtils.clearAppCache(AboutUsActivity.this);
            mHandler.sendEmptyMessage(MSG_CLEAR_CACHE);
        }
    };

    @Override
    protected void onResume() {
        // Records the "setting" analytics event every time the screen comes to the foreground, not
        // just on creation.
        MobclickAgent.onEvent(this, "setting");
        super.onResume();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_about_us);
        settingsApi = new FamilyRequest();
        initActionBar();
        initView();
        // Needs versionCodeView and cacheSizeView, which initView looked up.
        loadCacheAndVersion();
        // Creates userSettings. The push checkbox click branch and the push error callback both
        // rely on it being set.
        initSettings();
    }

    private void loadCacheAndVersion() {
        // A new thread is started on each call and no reference to it is kept.
        new Thread(calcCacheTask).start();
        versionCodeView.setText(" v" + AppUtils.getVersionName(this));
    }

    private void initSettings() {
        // Settings are stored per user, keyed by the current user's uid, so a current user must
        // exist when the screen opens.
        userSettings = UserSettings.forUser(this, ((RedSunApplication) getApplication()).getCurrentUser().getUid());
        // setChecked does not fire the click listener registered in initView, so restoring the
        // saved state sends no push request.
        pushSettingCheckBox.setChecked(userSettings.isPushEnabled());
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_settings);
    }

    private void initView() {
        feedbackButton = (RelativeLayout) findViewById(R.id.feedback_btn);
        clearCacheButton = (RelativeLayout) findViewById(R.id.clear_cache_btn);
        checkVersionButton = (RelativeLayout) findViewById(R.id.check_version_btn);
        pushSettingCheckBox = (CheckBox) findViewById(R.id.push_setting_checkbox);
        logoutButton = (Button) findViewById(R.id.logout_btn);
        serviceAgreementView = (TextView) findViewById(R.id.service_agreement_tv);
        cacheSizeView = (TextView) findViewById(R.id.cache_size_tv);
        versionCodeView = (TextView) findViewById(R.id.version_code);


        feedbackButton.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);
        checkVersionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        // Only a click listener is attached to the checkbox, so user taps trigger the push request
        // but programmatic setChecked calls do not.
        pushSettingCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_version_btn:
                checkVersion();
                break;
            case R.id.clear_cache_btn:
                clearCache();
                break;
            case R.id.feedback_btn:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.logout_btn:
                // Logout confirmation. The first listener only dismisses. The second records the
                // "cancel" event, dismisses, then calls logout. Which button gets each listener is
                // decided by showPromptDialog.
                showPromptDialog(
                        getString(R.string.title_tips),
                        getString(R.string.prompt_logout_str),
                        getString(R.string.action_confirm),
                        getString(R.string.action_cancel),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        },
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                MobclickAgent.onEvent(AboutUsActivity.this, "cancel");
                                sweetAlertDialog.dismissWithAnimation();
                                logout();
                            }
                        }
                );
                break;
            case R.id.push_setting_checkbox:
                // The local setting is written before the request. If the request fails, the
                // error callback restores the previous value.
                userSettings.setPushEnabled(pushSettingCheckBox.isChecked());
                // When the click fires, isChecked already holds the new state, so tapping an
                // unchecked box sends "Y".
                updatePushSetting(pushSettingCheckBox.isChecked());
                break;
            case R.id.service_agreement_tv:
                openServiceAgreement();
                break;
        }
    }

    /**
     * Sends the platform "android" and the installed version code as a string. The reply's server
     * version is then compared numerically with that same code.
     */
    private void checkVersion() {
        showProgressDialog("正在检测,请稍候");
        CheckVersionRequestEntity checkEntity = new CheckVersionRequestEntity();
        checkEntity.setCtype("android");
        checkEntity.setVnumber(String.valueOf(AppUtils.getVersionCode(this)));
        performRequest(settingsApi.checkVersion(this, checkEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleVersionResponse((VersionEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            public void handleVersionResponse(final VersionEntity entity) {
                removeProgressDialog();
                // A null entity only removes the progress dialog; no toast or dialog follows.
                if (entity != null) {
                    // getSversion must be an integer string; a non-numeric value makes parseInt
                    // throw inside the callback. For example, server "12" against installed 11
                    // shows the update dialog, while installed 12 or higher shows the up-to-date
                    // toast.
                    int newVersionCode = Integer.parseInt(entity.getSversion());
                    int currentVersionCode = AppUtils.getVersionCode(AboutUsActivity.this);
                    if (currentVersionCode >= newVersionCode) {
                        showToast("当前已是最新版本", Toast.LENGTH_SHORT);
                    } else {
                        // The force flag is compared ignoring case, so "y" or "Y" forces the
                        // update. Any other value, including null, gives the optional dialog.
                        if ("Y".equalsIgnoreCase(entity.getForce())) {
                            showUpdateDialog(entity.getLog(), entity.getUrl(), true);
                        } else {
                            showUpdateDialog(entity.getLog(), entity.getUrl(), false);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Maps the requested state to "Y" or "N" for the push request.
     */
    private void updatePushSetting(final boolean isNeedPush) {
        showProgressDialog("正在设置");
        PushRequestEntity entity = new PushRequestEntity();
        entity.setIspush(isNeedPush ? "Y" : "N");
        performRequest(settingsApi.pushMessage(this, entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handlePushResponse((BaseResponseWrapper.EmptyEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // Rolls back both the stored setting and the checkbox to the state before the tap.
                // Because setChecked does not trigger the click listener, this sends no second
                // request.
                userSettings.setPushEnabled(!isNeedPush);
                pushSettingCheckBox.setChecked(!isNeedPush);
                showErrorMsg(error);
            }

            // Success only removes the progress dialog, because the local setting was already
            // written before the request.
            public void handlePushResponse(BaseResponseWrapper.EmptyEntity entity) {
                removeProgressDialog();
            }
        }));
    }

    /**
     * With isForce, the dialog has no cancel button and cannot be dismissed with Back or an
     * outside tap, so confirm is the only way out. Confirm opens url and then dismisses in both
     * variants.
     */
    private void showUpdateDialog(String content, final String url, boolean isForce) {
        if (isForce) {
            SweetAlertDialog forceSAD = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("发现新版本")
                    .setContentText(content)
                    .setConfirmText("立即更新")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppLinkUtils.openUrl(AboutUsActivity.this, url);
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).showCancelButton(false);
            forceSAD.setCancelable(false);
            forceSAD.show();
        } else {
            SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("发现新版本")
                    .setContentText(content)
                    .setConfirmText("立即更新")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            AppLinkUtils.openUrl(AboutUsActivity.this, url);
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    }).showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            sad.show();
        }
    }

    private void openServiceAgreement() {
        startActivity(WebViewActivity.makeIntent(this, "服务协议", AppConfig.SERVICE_AGREEMENT_URL));
    }

    /**
     * Asks for confirmation first; only the confirm button starts clearing, and cancel just
     * dismisses.
     */
    private void clearCache() {
        SweetAlertDialog sad = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.title_tips))
                .setContentText(getString(R.string.prompt_clear_cache_str))
                .setConfirmText(getString(R.string.action_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        MobclickAgent.onEvent(AboutUsActivity.this, "clearmomery");
                        sweetAlertDialog.dismissWithAnimation();
                        // This progress dialog stays up until mHandler receives MSG_CLEAR_CACHE
                        // from clearCacheTask.
                        showProgressDialog("正在清除...", false);
                        new Thread(clearCacheTask).start();
                    }
                })
                .setCancelText(getString(R.string.action_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        sad.show();
    }

    private void logout() {
        RedSunApplication application = (RedSunApplication) getApplication();
        // The phone number is read from the current user before application.logout runs, so it can
        // still be passed to LoginActivity afterwards.
        final String phoneNumber = application.getCurrentUser().getPhone();
        application.logout(null);
        // This activity is not finished here; the login screen is started on top of it.
        startActivity(LoginActivity.makeAutoLoginFailureIntent(AboutUsActivity.this, phoneNumber));
    }

    /**
     * Does the same as the push checkbox click branch: stores isChecked locally, then sends the
     * push request with that value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.push_setting_checkbox:
                userSettings.setPushEnabled(isChecked);
                updatePushSetting(isChecked);
                break;
        }
    }
}
