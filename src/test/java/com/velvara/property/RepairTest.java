package com.velvara.property;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvara.property.activities.repair.RepairActivity;
import com.velvara.property.activities.repair.RepairHistoryActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.UserToken;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.stub.BackendStub;
import com.velvara.property.stub.Host;
import com.velvara.property.stub.RepairMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Repair: ticket forms, recorder, photo picker and viewer, histories, detail and rating, web pages. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
    static {
        BackendStub.shared();
    }

    private static final String UID = "10001";
    private static final String TOKEN = "tk10001a7f3c2e9";

    @Before
    public void fresh() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RepairMethods.reseed(BackendStub.shared());
    }

    @Test
    public void textTicketReachesStandInAndHistoryOpens() throws Exception {
        signIn();
        api("repair.submitRepairComment", "rid", "R1002", "score", "5", "content", "ok");
        RepairActivity form = Host.open(RepairActivity.class, new Intent());
        Host.await(() -> false, 300);
        ((EditText) form.findViewById(R.id.content_edit)).setText("卫生间下水道堵了");
        form.findViewById(R.id.action_request).performClick();
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(RepairHistoryActivity.class.getName(), next.getComponent().getClassName());
        JsonObject list = api("repair.repairList").getAsJsonObject();
        JsonObject newest = list.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("卫生间下水道堵了", newest.get("rcontent").getAsString());
        assertEquals("repair", newest.get("rtype").getAsString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Signs user 10001 in as the app does after sms.autoLogin. */
    private static void signIn() throws IOException {
        JsonElement info = api("sms.autoLogin", "phone", "13800000001");
        RedSunApplication app = RedSunApplication.getInstance();
        app.setUserInfo(new Gson().fromJson(info, UserInfoEntity.class));
        app.setUserToken(new UserToken(TOKEN, "13800000001", UID));
        Host.grantUserPermissions();
    }

    /** Calls an API method of the stand-in as user 10001; the reply's data. */
    private static JsonElement api(String method, String... pairs) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("uid", UID);
        form.put("token", TOKEN);
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        form.put("method", method);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.API + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply.get("data");
    }
}
