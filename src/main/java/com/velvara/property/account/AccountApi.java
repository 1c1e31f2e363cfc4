/*
 * Handles sign-in and registration: it builds Volley requests and, after a successful login,
 * stores the session and starts the services tied to it. The login methods wrap the caller's
 * callback so that saveLoginState runs first and the entity is forwarded only afterwards.
 * saveLoginState stores the UserToken and user info in RedSunApplication and AppPreferences, picks
 * or refreshes the current community, starts the Easemob chat session and starts the HoriLxj
 * login. mHandler brings background work back to the thread that built this object. Easemob
 * registration runs on a worker thread and posts its result so loginEasemob runs there, and JPush
 * alias timeouts are retried through a delayed message. Every returned Request must be enqueued by
 * the caller; market login is a separate path that only keeps the MarketUserInfoResponse in
 * memory.
 */
package com.velvara.property.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.BaseRequester;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserSettings;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.easemob.EaseMobManager;
import com.velvara.property.entities.LoginLockEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.entities.market.MarketUserInfoResponse;
import com.velvara.property.entities.request.LoginAutoRequestEntity;
import com.velvara.property.entities.request.LoginLockRequestEntity;
import com.velvara.property.entities.request.LoginMsgRequestEntity;
import com.velvara.property.entities.request.LoginRequestEntity;
import com.velvara.property.entities.request.PerfectByHouseCertRequestEntity;
import com.velvara.property.entities.request.PerfectByHouseCodeRequestEntity;
import com.velvara.property.entities.request.RegisterFinishRequestEntity;
import com.velvara.property.entities.request.market.LoginRequest;
import com.velvara.property.image.AppUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.MarketGSonRequest;
import com.velvara.property.network.RequestParamsWrapper;
import com.velvara.property.push.PushUtil;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.hori.lxj.biz.HoriLxjClient;
import com.hori.lxj.biz.http.listener.HttpRequstCallBack;
import com.hori.lxj.ui.ViewController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 启动API接口
 */
public class AccountApi extends BaseRequester {

    /**
     * Message code for a finished Easemob registration: arg1 holds the error code (0 when register
     * threw nothing) and obj holds the user id.
     */
    private static final int MSG_EASEMOB_LOGIN = 0x10;

    /**
     * Message code for a delayed JPush alias retry; its data Bundle carries the "alias" and "uid"
     * strings written in setJPushAlias.
     */
    private static final int MSG_SET_ALIAS_RETRY = 0x11;

    /**
     * 处理环信登录与极光别名重试的消息
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Handler(Callback) binds to the Looper of the thread that constructs this object, so
            // an AccountApi must be built on a thread that has one. Returning false lets the
            // Handler fall through to its own handleMessage, which a plain Handler leaves empty.
            switch (msg.what) {
                case MSG_EASEMOB_LOGIN:
                    int errCode = msg.arg1;
                    String uid = String.valueOf(msg.obj);
                    // Login is tried only for code 0 or -1015; any other registration error code
                    // ends the flow here with no login and no report. Example: register throws
                    // with code 0 turned into something else → nothing happens.
                    if (errCode == -1015 || errCode == 0) {
                        loginEasemob(uid);
                    }
                    break;
                case MSG_SET_ALIAS_RETRY:
                    Bundle data = msg.getData();
                    if (data != null) {
                        // The keys must match the ones put into the Bundle in gotResult; the
                        // application instance is used as context because the original context is
                        // not kept in the message.
                        String alias = data.getString("alias");
                        String id = data.getString("uid");
                        setJPushAlias(RedSunApplication.getInstance(), id, alias);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 初始化会话服务
     */
    private void initChatSession(String userId) {
        // If Easemob already reports a login, only the stored conversations are reloaded;
        // otherwise the register → handler → loginEasemob chain starts.
        if (!HXSDKHelper.getInstance().isLogined()) {
            registerEasemob(userId);
        } else {
            EMChatManager.getInstance().loadAllConversations();
        }
    }

    /**
     * 注册环信
     */
    private void registerEasemob(final String userId) {
        // register is called on a new thread. Its outcome travels back as a message, so
        // loginEasemob runs on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is filled before the call with arg1 = 0, so when register returns
                // normally the handler sees 0 and logs in.
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_EASEMOB_LOGIN;
                msg.obj = userId;
                msg.arg1 = 0;
                try {
                    EaseMobManager.getInstance().register(userId);
                } catch (EaseMobException e) {
                    // The exception's error code replaces 0, and the handler decides from it
                    // whether login still happens.
                    msg.arg1 = e.getErrorCode();
                }
                // Sent on both paths so the decision always happens in handleMessage, never on the
                // worker thread.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 登录环信
     */
    private void loginEasemob(final String userId) {
        // All three callback methods are empty, so the result of the Easemob login is not passed
        // on; the login requests' callers never wait for it.
        EaseMobManager.getInstance().login(userId,
                new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
    }

    /**
     * 设置极光别名
     */
    public boolean setJPushAlias(final Context context, final String uid, final String alias) {
        Log.i("jpush", "begin set jpush params.");
        // The return value is only the JPush connection state at call time; whether the alias is
        // actually set is known later, in gotResult.
        boolean isGetRegistrationIdOK = JPushInterface.getConnectionState(context);
        // When JPush is not connected or PushUtil rejects the alias, nothing is sent and no retry
        // is scheduled; only a 6002 result triggers a retry.
        if (isGetRegistrationIdOK && PushUtil.isValidAlias(alias)) {
            JPushInterface.setAlias(context, alias,
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int errorCode, String s, Set<String> strings) {
                            // Only two codes are handled: 0 marks the alias as set in this uid's
                            // preferences, and 6002 schedules a retry; every other code is
                            // dropped.
                            switch (errorCode) {
                                case 0:
                                    Log.i("jpush", "set alias success.");
                                    AppPreferences prefs = AppPreferences.getInstance(context);
                                    prefs.openUserPreference(uid);
                                    prefs.setAliasSet(true);
                                    break;
                                case 6002:
                                    Log.i("jpush", "Failed to set alias and tags due to timeout. Try again after 30s.");
                                    Message msg = mHandler.obtainMessage(MSG_SET_ALIAS_RETRY);
                                    Bundle data = new Bundle();
                                    data.putString("alias", alias);
                                    data.putString("uid", uid);
                                    msg.setData(data);
                                    // 1000 * 30 = 30000 ms. The retry runs setJPushAlias again
                                    // through mHandler, so repeated 6002 results keep retrying
                                    // every 30 s with no limit.
                                    mHandler.sendMessageDelayed(msg, 1000 * 30);
                                    break;
                            }
                        }
                    });
        }
        return isGetRegistrationIdOK;
    }

    private void startHoriLogin(final Context context, final UserInfoEntity userInfo) {
        // HoriLxj login uses the uid, nickname and phone from the login response; its result never
        // reaches the caller of the login request.
        HoriLxjClient.startLogin(context, userInfo.getUid(), userInfo.getNickname(), userInfo.getPhone(), new HttpRequstCallBack() {
            @Override
            public void onSuccess() {
                Log.i("redsun", "onSuccess: 登录联享家成功");
                // The ViewController toolbar styling is applied only after a successful HoriLxj
                // login, using colours and sizes from this app's resources.
                ViewController.getInstance().setToolbarColor(context.getResources().getColor(R.color.status_bar_color));
                ViewController.getInstance().setTitleTextColor(context.getResources().getColor(R.color.white));
                ViewController.getInstance().setToolbarHeight(context.getResources().getDimensionPixelSize(R.dimen.actionbar_height));
                ViewController.getInstance().setTitleTextSize(21);
                ViewController.getInstance().setToolbarBackIcon(R.drawable.ic_back);
            }

            @Override
            public void onFailure(String s) {
                // Failure is only logged; no retry is scheduled.
                Log.i("redsun", "onFailure: 联机失败，稍后再试");
            }
        });
    }

    private void saveLoginState(Context context, UserInfoEntity userInfo) {
        // The token is rebuilt from the server response, so each login replaces the stored token
        // with the one just issued.
        UserToken token = new UserToken(userInfo.getToken(), userInfo.getPhone(), userInfo.getUid());
        RedSunApplication.getInstance().setUserInfo(userInfo);
        // Application state is set before the preferences, so code that reads RedSunApplication
        // sees the new user even if the preference writes below fail.
        RedSunApplication.getInstance().setUserToken(token);

        AppPreferences prefs = AppPreferences.getInstance(context);
        // The last-login uid and phone are written after openGlobalPreference2, and the token and
        // video flag after openUserPreference(uid). Keep new setters after the open call they
        // belong to.
        prefs.openGlobalPreference2();
        prefs.setLastLoginUid(userInfo.getUid());
        prefs.setLastLoginName(userInfo.getPhone());
        prefs.openUserPreference(userInfo.getUid());
        prefs.saveUserToken(token);
        prefs.setOpenVideo(1);

        // 是否当前有小区选中
        if (userInfo.getHouses() != null && !userInfo.getHouses().isEmpty()
                && (prefs.getCurrentCommunity() == null || (prefs.getCurrentCommunity() != null && "N".equals(prefs.getCurrentCommunity().getIsBounded())))) {
            // 读取第一个小区数据
            UserInfoEntity.Houses houses = userInfo.getHouses().get(0);
            // Reached when no community is stored or the stored one has isbound "N". The first
            // house from the response becomes current, even if another house matches the stored
            // id.
            CommunityToken currentCommunity = new CommunityToken(houses.getCommunityid(),
                    houses.getCommunityname(),
                    houses.getCommunitycode(),
                    houses.getCommunitytel(),
                    houses.getCommunitynighttel(),
                    houses.getDayworktimearea(),
                    houses.getNightworktimearea(),
                    houses.getIsbound());

            prefs.setCurrentCommunity(currentCommunity);
        } else if (prefs.getCurrentCommunity() != null && !"N".equals(prefs.getCurrentCommunity().getIsBounded())) {
            // 查找当前选中的小区被验证后的状态
            CommunityToken oldToken = prefs.getCurrentCommunity();
            // Reached only when a stored community exists and is not "N". Its id is looked up in
            // the fresh house list to refresh its details and bound state.
            String communityId = oldToken.getCommunityId();

            List<UserInfoEntity.Houses> housesList = userInfo.getHouses();
            if (housesList != null && housesList.size() > 0) {
                for (UserInfoEntity.Houses house : housesList) {
                    // Matching is by community id, and the break means the first matching house
                    // wins; when nothing matches, the stored token is left as it was.
                    if (house.getCommunityid().equals(communityId)) {
                        //重新设置小区信息
                        oldToken.setIsBound(house.getIsbound());
                        CommunityToken currentCommunity = new CommunityToken(house.getCommunityid(),
                                house.getCommunityname(),
                                house.getCommunitycode(),
                                house.getCommunitytel(),
                                house.getCommunitynighttel(),
                                house.getDayworktimearea(),
                                house.getNightworktimearea(),
                                house.getIsbound());

                        RedSunApplication.getInstance().setCurrentCommunity(currentCommunity);
                        // Both the application and the preferences get the rebuilt token, so the
                        // in-memory and stored community agree.
                        prefs.setCurrentCommunity(currentCommunity);
                        break;
                    }
                }
            }
        }

        // Read back from the preferences so every branch, including the no-match case, leaves the
        // application holding the stored community.
        RedSunApplication.getInstance().setCurrentCommunity(prefs.getCurrentCommunity());
        //初始化会话服务
        initChatSession(userInfo.getUid());

        //登录联享家
        startHoriLogin(context,userInfo);
    }

    /**
     * 登录接口
     *
     * @param callback 回调
     * @return 任务
     */
    public Request requestLogin(final Context context,
                                                final LoginRequestEntity request,
                                                final GSonRequest.Callback<UserInfoEntity> callback) {
        // Flow: POST the login form; on success the wrapper callback stores the session before the
        // caller's callback runs, and errors pass straight through.
        final String url = AppConfig.SmsUrls.LOGIN;
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                new GSonRequest.Callback<UserInfoEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity userInfo) {
                        // saveLoginState runs before the caller is called, so the caller already
                        // sees the user, token and community in RedSunApplication. Auto-login is
                        // then enabled for this uid.
                        saveLoginState(context, userInfo);
                        UserSettings settings = UserSettings.forUser(context, userInfo.getUid());
                        settings.setAutoLogin(true);
                        if (callback != null) {
                            callback.onResponse(userInfo);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                // Only the parameter names are logged, so the password and other values stay out
                // of logcat.
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 登录接口-短信
     */
    public Request requestLoginByMessage(final Context context,
                                                 final LoginMsgRequestEntity request,
                                                 final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.SmsUrls.LOGIN_BY_MESSAGE;
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                new GSonRequest.Callback<UserInfoEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity userInfo) {
                        // Same post-login steps as requestLogin: store the session, enable
                        // auto-login, then forward to the caller.
                        saveLoginState(context, userInfo);
                        UserSettings settings = UserSettings.forUser(context, userInfo.getUid());
                        settings.setAutoLogin(true);
                        if (callback != null) {
                            callback.onResponse(userInfo);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 自动登录接口
     */
    public Request requestAutoLogin(final Context context,
                                            UserToken token,
                                            final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.SmsUrls.AUTO_LOGIN;
        // The request is built from the stored token at call time together with the device id from
        // AppUtils; token must not be null, since its getters are called right away.
        final LoginAutoRequestEntity request = new LoginAutoRequestEntity(
                token.getPhone(),
                token.getToken(),
                AppUtils.getDeviceId(context));
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                new GSonRequest.Callback<UserInfoEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity userInfo) {
                        // Auto-login calls initChatSession directly and then again inside
                        // saveLoginState; it does not touch the UserSettings auto-login flag.
                        initChatSession(userInfo.getUid());
                        saveLoginState(context, userInfo);
                        if (callback != null) {
                            callback.onResponse(userInfo);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 完成注册并登录
     */
    public Request requestRegisterFinish(final Context context,
                                                        final RegisterFinishRequestEntity request,
                                                        final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.SmsUrls.REGISTER_FINISH;
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                new GSonRequest.Callback<UserInfoEntity>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity userInfo) {
                        // After registration the alias is set to the user's phone. UserSettings
                        // marks the alias as set at once, before the JPush result in gotResult is
                        // known.
                        saveLoginState(context, userInfo);
                        setJPushAlias(context, userInfo.getUid(), userInfo.getPhone());
                        UserSettings settings = UserSettings.forUser(context, userInfo.getUid());
                        settings.setAutoLogin(true);
                        settings.setAliasSet(true);
                        if (callback != null) {
                            callback.onResponse(userInfo);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 完善登录信息 通过房屋编码
     */
    public Request requestPerfectByHouseCode(final Context context,
                                                         final PerfectByHouseCodeRequestEntity request,
                                                         final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.SmsUrls.PERFECT_BY_HOUSE_CODE;
        // The caller's callback is passed straight through, so this request stores no session
        // state and starts no services.
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 完善登录信息 通过房产证
     */
    public Request requestPerfectByHouseCert(final Context context,
                                                             final PerfectByHouseCertRequestEntity request,
                                                             final GSonRequest.Callback<UserInfoEntity> callback) {
        final String url = AppConfig.SmsUrls.PERFECT_BY_HOUSE_CERT;
        // Like the house-code variant, the response goes to the caller unchanged, with no session
        // saving here.
        return new GSonRequest<UserInfoEntity>(
                Request.Method.POST,
                url,
                UserInfoEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 验证注册码
     *
     * @param phone        电话号码
     */
    public Request requestVerifyCode(final Context context,
                                                    final String phone,
                                                    final String vcode,
                                                    final String imgvalidator,
                                                    GSonRequest.Callback<String> callback) {
        final String url = AppConfig.SmsUrls.VERIFY_CODE;
        // The map is final so getParams can read it; inside getParams the wrapper gets this outer
        // map, because the local of the same name is declared one line later.
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("vcode", vcode);
        params.put("imgvalidator", imgvalidator);
        // The reply is parsed as a plain String, so the callback gets the raw value of whatever
        // GSonRequest extracts.
        return new GSonRequest<String>(
                Request.Method.POST,
                url,
                String.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 注册接口
     */
    public Request requestRegister(final Context context,
                                                    final String phone,
                                                    final String pwd,
                                                    final String vcode,
                                                    GSonRequest.Callback<String> callback) {
        final String url = AppConfig.SmsUrls.REGISTER;
        // The password travels in this map under "pwd"; as in the other requests, only the key
        // names are logged.
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("vcode", vcode);
        return new GSonRequest<String>(
                Request.Method.POST,
                url,
                String.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, params);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 登录锁定
     *
     * @param request  请求参数
     * @param callback 回调
     * @return 任务
     */
    public Request requestLoginLock(final Context context,
                                            final LoginLockRequestEntity request,
                                            final GSonRequest.Callback<LoginLockEntity> callback) {
        final String url = AppConfig.SmsUrls.LOGIN_LOCK;
        // The lock state comes back as a LoginLockEntity; nothing is stored locally, and the
        // caller decides what to do with it.
        return new GSonRequest<LoginLockEntity>(
                Request.Method.POST,
                url,
                LoginLockEntity.class,
                callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper wrapper = new RequestParamsWrapper(context, request);
                Map<String,String> params = wrapper.getRequestParams(valueAfterEquals(url));
                Log.d("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    /**
     * 市场登录
     */
    public Request requestMarketLogin(final Context context,
                                                final LoginRequest request,
                                                final MarketGSonRequest.Callback<MarketUserInfoResponse> callback) {
        final String url = AppConfig.MarketUrls.MARKET_LOGIN;
        // This uses MarketGSonRequest with a raw Callback, so onResponse gets an Object and casts
        // it to MarketUserInfoResponse before handling.
        return new MarketGSonRequest<MarketUserInfoResponse>(
                Request.Method.POST,
                url,
                MarketUserInfoResponse.class,
                "1",
                new MarketGSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((MarketUserInfoResponse)response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null){
                            callback.onErrorResponse(error);
                        }
                    }

                    public void handleResponse(MarketUserInfoResponse marketUserInfoEntity) {
                        // The market user is stored in the application before the caller's
                        // callback, so the caller can read it from RedSunApplication right away.
                        saveMarketUserInfo(context, marketUserInfoEntity);
                        if (callback != null) {
                            callback.onResponse(marketUserInfoEntity);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This body skips RequestParamsWrapper and holds only loginName and password, with
                // none of the values the wrapper adds to other requests.
                Map<String, String> params = new HashMap<>();
                params.put("loginName", request.getLoginName());
                params.put("password", request.getPassword());
                // 只记录参数名，不输出密码
                Log.i("Request Params", params.keySet().toString());
                return params;
            }
        };
    }

    private void saveMarketUserInfo(Context context, MarketUserInfoResponse response) {
        // The market user is kept only in the application object; nothing is written to
        // AppPreferences here.
        RedSunApplication.getInstance().setMarketUserInfo(response);
    }
}
