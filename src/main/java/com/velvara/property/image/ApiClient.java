package com.velvara.property.image;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velvara.property.RedSunApplication;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 访问统计: tells the backend which screen or drill target was opened. Each call posts the
 * "visit" method with the current uid and community id and does not wait for or report the reply.
 */
public class ApiClient {

    private static RequestQueue requestQueue;

    /**
     * A screen or list was opened. apiName names it; id and drillType are set when it was reached
     * by a drill, null otherwise.
     */
    public static void recordEvent(Context context, String apiName, String id, String drillType) {
        post(context, apiName, id, drillType, null);
    }

    /**
     * A drill target was opened from a banner, marquee or drill JSON.
     */
    public static void recordDrillVisit(Context context, String id, String communityName, String nickname) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("communityname", nonNull(communityName));
        extra.put("nickname", nonNull(nickname));
        post(context, "drill", id, null, extra);
    }

    /**
     * A drill link in the home web page was tapped.
     */
    public static void logWebDrillClick(Context context, String id) {
        post(context, "webdrill", id, null, null);
    }

    private static void post(Context context, String apiName, String id, String drillType, Map<String, String> extra) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("method", "visit");
        params.put("api", nonNull(apiName));
        params.put("id", nonNull(id));
        params.put("drilltype", nonNull(drillType));
        params.put("uid", currentUid());
        params.put("communityid", currentCommunityId());
        if (extra != null) {
            params.putAll(extra);
        }

        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.SERVER_URL + "/api?method=visit",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Statistics are best effort.
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Guests and a missing session count as "-1".
     */
    private static String currentUid() {
        RedSunApplication app = RedSunApplication.getInstance();
        UserInfoEntity user = app == null ? null : app.getCurrentUser();
        return user == null || user.getUid() == null ? "-1" : user.getUid();
    }

    private static String currentCommunityId() {
        RedSunApplication app = RedSunApplication.getInstance();
        CommunityToken community = app == null ? null : app.getCurrentCommunity();
        return community == null || community.getCommunityId() == null ? "-1" : community.getCommunityId();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
