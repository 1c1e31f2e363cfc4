/*
 * Routes a drill request, given as JSON with method, kind, id and an optional isLoginValidate, to
 * an activity chosen from a table of method codes. dispatch parses and checks the request, may
 * divert a guest to login, then calls navigate and records the visit. navigate picks the list or
 * detail class suffix from DRILL_TARGETS by kind. startDrillActivity resolves that suffix against
 * the app package, asks the target class for its intent through DrillIntentProvider, and launches
 * it with the drill extras.
 */
package com.velvara.property.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.image.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下钻路由，根据方法id及类别查找对应页面
 */
public class DrillRouter {

    private static final String TAG = DrillRouter.class.getSimpleName();

    /**
     * Keys are the drill method codes. Values hold class-name suffixes that are appended to
     * context.getPackageName() at launch, so a package "com.velvara.property" plus
     * ".activities.repair.RepairActivity" gives the full class name.
     */
    public static final Map<String, DrillRoute> DRILL_TARGETS;//存储下钻参数

    /**
     * Extra key whose value is "Y" on each intent launched by startDrillActivity.
     */
    public static final String DRILL_FLAG_KEY = "isdrill";
    /**
     * Extra key carrying the method code, such as "1003", on each launched drill intent.
     */
    public static final String DRILL_TYPE_KEY = "drill_type";

    static {
        // Filled once when the class loads; codes with no entry, such as 1020 to 1022, make
        // navigate do nothing.
        DRILL_TARGETS = new HashMap<>();
        DRILL_TARGETS.put("1001", new DrillRoute(".activities.community.CommunityNoticeActivity", ".activities.community.CommunityNoticeDetailActivity"));
        DRILL_TARGETS.put("1002", new DrillRoute(".activities.butler.ButlerActivity", ".activities.butler.ButlerActivity"));
        DRILL_TARGETS.put("1003", new DrillRoute(".activities.repair.RepairActivity", ".activities.repair.RepairDetailActivity"));
        DRILL_TARGETS.put("1004", new DrillRoute(".activities.maintenance_fee.MaintenanceFeeActivity", ".activities.maintenance_fee.MaintenanceFeeActivity"));
        DRILL_TARGETS.put("1005", new DrillRoute(".activities.convenience.ConvenienceMainActivity", ".activities.convenience.ConvenienceDetailActivity"));
        DRILL_TARGETS.put("1006", new DrillRoute(".activities.mine.LotteryListActivity", ".activities.lottery.LotteryActivity"));
        DRILL_TARGETS.put("1007", new DrillRoute(".activities.integralshop.IntegralShopActivity", ".activities.integralshop.IntegralShopDetailActivity"));
        DRILL_TARGETS.put("1008", new DrillRoute(".activities.questionnaire.QuestionnaireDetailActivity", ".activities.questionnaire.QuestionnaireDetailActivity"));
        DRILL_TARGETS.put("1009", new DrillRoute());
        DRILL_TARGETS.put("1010", new DrillRoute(".activities.circle.CircleDetailActivityV2", ".activities.circle.CircleDetailActivityV2"));
        DRILL_TARGETS.put("1011", new DrillRoute());
        DRILL_TARGETS.put("1012", new DrillRoute(".activities.common.BannerWebViewActivity",".activities.common.BannerWebViewActivity"));
        DRILL_TARGETS.put("1013", new DrillRoute(".activities.common.WebViewActivity",".activities.common.WebViewActivity"));
        DRILL_TARGETS.put("1014", new DrillRoute(".activities.activity.ActListActivity", ".activities.circle.ActivitiesDetailActivity"));
        DRILL_TARGETS.put("1015", new DrillRoute("",".activities.houseinspector.HouseInspectorDetailActivity"));//房屋巡检
        DRILL_TARGETS.put("1016", new DrillRoute(".activities.travel.TravelLiveActivity",".activities.travel.TravelDetailSignActivity"));
        DRILL_TARGETS.put("1017", new DrillRoute(".activities.communityNew.CommunityNewMainActivity",".activities.communityNew.CommunityNewDetailActivity"));//新社区列表和详情
        DRILL_TARGETS.put("1018", new DrillRoute(".activities.encyclopedia.EncyclopediaActivity",".activities.encyclopedia.EncyclopediaDetailActivity"));//百科
        DRILL_TARGETS.put("1019", new DrillRoute(".activities.secondhandmarket.SecondHandSearchActivity",".activities.secondhandmarket.SecondHandProdDetailActivity"));//二手市场
        DRILL_TARGETS.put("1023", new DrillRoute(".activities.common.PicketWebViewActivity",".activities.common.PicketWebViewActivity"));
        DRILL_TARGETS.put("1024", new DrillRoute(".activities.market.MarketProdDetailActivity",".activities.market.MarketProdDetailActivity"));
        DRILL_TARGETS.put("1025", new DrillRoute(".activities.market.MarketStoreHomeActivity",".activities.market.MarketStoreHomeActivity"));
        DRILL_TARGETS.put("1026", new DrillRoute(".activities.common.BannerWebViewActivity",".activities.common.BannerWebViewActivity"));

    }

    /**
     * 搜索下钻模块，打开指定名称，并传递  isdrill  的参数， value 为  Y ，同时以 drill_type为key传递相应下钻方法名
     *
     * @param context
     * @param response 方法名为method
     * @throws Exception
     */
    public static void dispatch(Context context, Object response) throws Exception {
        String method = null;
        String kind = null;
        String id = null;
        String isLoginValidate =null;
        try {
            // String.valueOf lets the response be a JSON string or any object whose toString is
            // JSON; a null response becomes "null", which is not a JSON object and so throws
            // JSONException.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // Each field is optional in the JSON; missing ones stay null, and only method and kind
            // are checked afterwards.
            if (jsonObject.has("method"))
                method = jsonObject.getString("method");
            if (jsonObject.has("kind"))
                kind = jsonObject.getString("kind");
            if (jsonObject.has("id"))
                id = jsonObject.getString("id");
            if (jsonObject.has("isLoginValidate"))
                isLoginValidate = jsonObject.getString("isLoginValidate");
        } catch (JSONException e) {
            throw e;
        }
        // method and kind are required; id may stay null and is passed on as it is.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(kind))
            throw new Exception("method or kind cannot be empty.");
        // Only the exact string "1" demands a login; a request without a logged-in user opens the
        // guest login screen, and then neither a drill nor a visit record happens.
        if("1".equals(isLoginValidate)){
            if(!RedSunApplication.getInstance().isLogin()){
                context.startActivity(LoginActivity.guestLoginIntent(context,"guest"));
                return;
            }
        }
            navigate(context, method, kind, id);
            // The visit is recorded even when navigate opened nothing; a current community and
            // user must exist, because their names are read directly.
            ApiClient.recordDrillVisit(context, id, RedSunApplication.getInstance().getCurrentCommunity().getCommunityName(),RedSunApplication.getInstance().getCurrentUser().getNickname());
    }

    public static void navigate(Context context, String method, String kind, String id) throws Exception {
        // Codes missing from DRILL_TARGETS return without any action or error.
        if (DRILL_TARGETS.containsKey(method)) {
            // The "1010" list is not an activity: it switches MainActivity to tab 3. This happens
            // only when the context is a MainActivity; otherwise nothing
            // happens.
            if(method.equals("1010") && "0".equals(kind)){//话题
                if (context instanceof MainActivity){
                    ((MainActivity) context).performClick(3);
                }
                return;
            }
            // kind "0" selects the list class and "1" the detail class, so 1003 with kind "1"
            // opens RepairDetailActivity; any other kind launches nothing.
            DrillRoute drillRoute = DRILL_TARGETS.get(method);
            if(method.equals(ModuleCodes.DRILL_1003) && "0".equals(kind)){//报修
                startDrillActivity(context, drillRoute.getListClassName(), id, method);
            }else if(method.equals(ModuleCodes.DRILL_1003) && "1".equals(kind)){
                startDrillActivity(context, drillRoute.getDetailClassName(), id, method);
            } else if (kind.equals("0")) {
                startDrillActivity(context, drillRoute.getListClassName(), id, method);
            } else if (kind.equals("1")) {
                startDrillActivity(context, drillRoute.getDetailClassName(), id, method);
            }
        }
    }

    /**
     * 打开下钻界面
     *
     * @param context
     * @param className
     * @param id
     * @param method
     * @throws Exception
     */
    private static void startDrillActivity(Context context, String className, String id, String method) throws Exception {
        try {
            Log.i(TAG, "startActivity: className==" + className + "\n" + "method=" + method);
            // Only classes that implement DrillIntentProvider are launched; any other resolved
            // class is skipped without error.
            Class intentActivityClass = DrillIntentProvider.class;
            Class targetActivityClass = Class.forName(context.getPackageName() + className);
            if (intentActivityClass.isAssignableFrom(targetActivityClass)) {
                // newInstance needs an accessible no-argument constructor; this instance only
                // builds the intent and is not the activity the system later creates.
                DrillIntentProvider drillIntentProvider = (DrillIntentProvider) targetActivityClass.newInstance();
                Intent intent = drillIntentProvider.makeDrillIntent(id);
                // The extras are added after makeDrillIntent, so they replace any values the
                // provider set under the same keys.
                intent.putExtra(DRILL_FLAG_KEY, "Y");
                intent.putExtra(DRILL_TYPE_KEY, method);
                // setClass sets the component to the resolved class, whatever target the
                // provider's intent had.
                intent.setClass(context, targetActivityClass);
                context.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found, please check your code.", e);
            throw e;
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
