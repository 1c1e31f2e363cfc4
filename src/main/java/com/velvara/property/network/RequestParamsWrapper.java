package com.velvara.property.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvara.property.RedSunApplication;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.UserToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form body of an API call: the session values (uid, token, communityid), then the
 * entity's fields by name (or the map's entries), then the method name. The session comes from
 * RedSunApplication, whatever Context the caller hands in.
 */
public class RequestParamsWrapper<T> {
    private static final Gson GSON = new Gson();

    private final T entity;

    public RequestParamsWrapper(Context context) {
        this(context, null);
    }

    public RequestParamsWrapper(Context context, T entity) {
        this.entity = entity;
    }

    public Map<String, String> getRequestParams(String methodName) {
        Map<String, String> params = new HashMap<>();
        RedSunApplication application = RedSunApplication.getInstance();
        UserToken userToken = application.getUserToken();
        CommunityToken community = application.getCurrentCommunity();
        params.put("uid", userToken == null ? "-1" : userToken.getUid());
        params.put("token", userToken == null ? "-1" : userToken.getToken());
        params.put("communityid", community == null ? "-1" : community.getCommunityId());
        if (entity instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) entity).entrySet()) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        } else if (entity != null) {
            JsonObject fields = GSON.toJsonTree(entity).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        params.put("method", methodName);
        return params;
    }
}
