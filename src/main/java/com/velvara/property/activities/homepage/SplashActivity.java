/*
 * Shows the full-screen launch layout and requests phone-state, camera and audio permissions
 * together with the cnR and cnQ permission groups. The app flow starts only when READ_PHONE_STATE
 * is among the granted permissions. That flow sends tab-icon and holiday-pendant requests, saves
 * their lists to global preferences when they arrive, and after at least MIN_SPLASH_DURATION opens
 * GuideActivity and finishes. If READ_PHONE_STATE is not granted, the screen stays as it is. A
 * denial shows a toast, and a permanent denial also opens the app's permission settings.
 */
package com.velvara.property.activities.homepage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.entities.HolidayPendantResponse;
import com.velvara.property.entities.TabIconResponse;
import com.velvara.property.network.GSonRequest;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SplashActivity extends XTBaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int NO_ERROR = 0;
    private static final int ERROR_LOGIN = 1;
    /**
     * Minimum milliseconds from startAppFlow to opening GuideActivity.
     */
    private static final int MIN_SPLASH_DURATION = 2000;
    /**
     * Both fields stay null until startAppFlow assigns them. The response callbacks use
     * sessionManager, so it is set before either request is sent.
     */
    private AppPreferences sessionManager;
    private HomePageApi homepageApi;

    @Override
    public String setTag() {
        return TAG;
    }

    protected void onNetStateChanged(boolean isNetConnected) {
    }

    protected void onShowEmptyView(ReloadListener retry) {
    }

    protected void onShowErrorView(VolleyError error, ReloadListener retry) {
    }

    protected void onShowLoadingView() {
    }

    protected void onLoadingComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setXTContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_splash);
        requestPermission();
    }

    private void requestPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO)
                .permission(Permission.Group.STORAGE, Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        Log.i(TAG, "hasPermission: " + granted);
                        // The flow depends only on READ_PHONE_STATE being granted; partial grants
                        // still start it and only add a warning toast.
                        if (granted != null && granted.contains(Manifest.permission.READ_PHONE_STATE))
                            startAppFlow();
                        if (isAll) {
                            Log.i(TAG, "hasPermission: +获取权限成功");
                        } else {
                            ToastUtils.show("部分权限未正常授予，可能导致程序部分功能无法使用");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial, which sends the user to the app's
                        // permission settings page. A normal denial only shows a toast.
                        if (quick) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(SplashActivity.this);
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }

                });
    }

    private void startAppFlow() {
        // startTime is taken before the requests are sent. The requests are not awaited, so
        // navigation can happen before their responses arrive.
        long startTime = System.currentTimeMillis();

        homepageApi = new HomePageApi();
        sessionManager = AppPreferences.getInstance(this);
        sessionManager.openGlobalPreference2();
        loadTabIcons();
        loadHolidayPendant();

        // The stored video-guide switch picks one of two navigation methods. Both wait the same
        // time and open GuideActivity the same way.
        int isOpenVi = sessionManager.isOpenVideo();// 读取开启视频引导开关

        if (isOpenVi == 0)
            goToGuideAfterDelayOnLaunch(startTime);// 进入引导界面
        else
            goToGuideAfterDelay(startTime);// 进入引导界面
    }

    @Override
    protected void onResume() {
        MobclickAgent.setDebugMode(true);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sleeps for whatever is left of MIN_SPLASH_DURATION. If 500 ms have passed it sleeps 1500 ms;
     * if 2000 ms or more have passed it returns at once. It runs only on the worker threads below.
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
     * Waits on a new thread, then opens GuideActivity and finishes, so Back does not return to the
     * splash screen.
     */
    private void goToGuideAfterDelay(final long startTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep(startTime);
                if (isFinishing()) return;
                Intent intent = new Intent(SplashActivity.this,
                        GuideActivity.class);
                startActivity(intent);
                finish();
            }
        }).start();
    }

    private void goToGuideAfterDelayOnLaunch(final long startTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep(startTime);
                if (isFinishing()) return;
                Intent intent = new Intent(SplashActivity.this,
                        GuideActivity.class);
                startActivity(intent);
                finish();
            }
        }).start();
    }

    /**
     * Tab-icon errors are ignored. A successful response's list is saved to preferences through
     * sessionManager.
     */
    private void loadTabIcons() {
        // 底部Tab icon
        performRequest(homepageApi.fetchTabIcons(this, new GSonRequest.Callback<TabIconResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void handleTabIconResponse(TabIconResponse response) {
                List<TabIconResponse.TabIcon> list = response.getList();
                sessionManager.saveIcons(list);
            }

            @Override
            public void onResponse(TabIconResponse response) {
                handleTabIconResponse(response);
            }
        }));
    }

    private void loadHolidayPendant() {
        performRequest(homepageApi.fetchHolidayPendants(this, new GSonRequest.Callback<HolidayPendantResponse>() {

            public void handleHolidayPendantResponse(HolidayPendantResponse response) {
                // A null response is skipped, and failures are ignored, leaving whatever pendants
                // were saved earlier untouched.
                if (response != null) {
                    sessionManager.saveHolidayPendants(response.getList());
                }
            }

            @Override
            public void onResponse(HolidayPendantResponse response) {
                handleHolidayPendantResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }
}
