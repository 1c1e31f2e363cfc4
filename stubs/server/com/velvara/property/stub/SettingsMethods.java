// Stand-in methods of the settings and help area: the newest app version, the user's push switch,
// the people a user follows, and the password change of a signed-in user (vcode "rsun" on
// sms.register). Seed data: /settings.json.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class SettingsMethods {
    /** The vcode with which a signed-in user changes their own password through sms.register. */
    static final String SIGNED_IN_VCODE = "rsun";

    private SettingsMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = loadSeed();
        stub.db.add("versions", seed.getAsJsonArray("versions"));
        stub.db.add("people", seed.getAsJsonArray("people"));
        stub.db.add("follows", seed.getAsJsonObject("follows"));

        stub.register("system.checkVersion", form -> newestVersion(stub, form.get("ctype")));
        stub.register("system.pushMessage", form -> {
            String ispush = form.get("ispush");
            if (!"Y".equals(ispush) && !"N".equals(ispush)) {
                throw new BackendStub.Failure("1101", "推送设置有误");
            }
            sessionUser(stub, form).addProperty("ispush", ispush);
            return new JsonObject();
        });
        stub.register("communityBind.attentionFriends", form -> attentionFriends(stub, sessionUser(stub, form)));

        BackendStub.Handler registration = stub.handler("sms.register");
        stub.register("sms.register", form -> {
            if (SIGNED_IN_VCODE.equals(form.get("vcode"))) {
                return changePassword(stub, form);
            }
            if (registration == null) {
                throw new BackendStub.Failure("1002", "验证码错误");
            }
            return registration.handle(form);
        });
    }

    /**
     * Publishes a release of a client type (as the operators do); checkVersion then offers it if
     * its code is the highest. url is a path on this server.
     */
    public static void publishVersion(BackendStub stub, String ctype, String sversion, String force, String log, String url) {
        JsonObject version = new JsonObject();
        version.addProperty("ctype", ctype);
        version.addProperty("sversion", sversion);
        version.addProperty("force", force);
        version.addProperty("log", log);
        version.addProperty("url", url);
        synchronized (stub.db) {
            stub.db.getAsJsonArray("versions").add(version);
        }
    }

    /** The release of the ctype with the highest code; its url made absolute on this server. */
    private static JsonObject newestVersion(BackendStub stub, String ctype) throws BackendStub.Failure {
        JsonObject newest = null;
        for (JsonElement e : stub.db.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("ctype").getAsString().equals(ctype)
                    && (newest == null || code(v) > code(newest))) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new BackendStub.Failure("1102", "暂无版本信息");
        }
        JsonObject data = BackendStub.pick(newest, "sversion", "force", "log");
        data.addProperty("url", stub.url() + BackendStub.str(newest, "url"));
        return data;
    }

    private static int code(JsonObject version) {
        return Integer.parseInt(BackendStub.str(version, "sversion"));
    }

    /** The user record of the session's uid and token; a guest or stale token is refused. */
    private static JsonObject sessionUser(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(BackendStub.str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    /** AttentionFriendEntity: each followed uid as a person, from the users or the other people. */
    private static JsonObject attentionFriends(BackendStub stub, JsonObject user) {
        JsonArray attents = new JsonArray();
        JsonElement follows = stub.db.getAsJsonObject("follows").get(BackendStub.str(user, "uid"));
        if (follows != null) {
            for (JsonElement id : follows.getAsJsonArray()) {
                JsonObject person = stub.findBy("users", "uid", id.getAsString());
                if (person != null) {
                    JsonObject p = BackendStub.pick(person, "nickname", "headphoto");
                    p.addProperty("userid", id.getAsString());
                    attents.add(p);
                } else if ((person = stub.findBy("people", "userid", id.getAsString())) != null) {
                    attents.add(BackendStub.pick(person, "userid", "nickname", "headphoto"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("attents", attents);
        return data;
    }

    /** A signed-in user sets a new password (hash) for their own phone. */
    private static Object changePassword(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = sessionUser(stub, form);
        if (!BackendStub.str(user, "phone").equals(form.get("phone"))) {
            throw new BackendStub.Failure("1103", "只能修改本人账号的密码");
        }
        String pwd = form.get("pwd");
        if (pwd == null || pwd.isEmpty()) {
            throw new BackendStub.Failure("1104", "密码不能为空");
        }
        user.addProperty("pwd", pwd);
        return "密码修改成功";
    }

    private static JsonObject loadSeed() {
        InputStream in = SettingsMethods.class.getResourceAsStream("/settings.json");
        if (in == null) {
            throw new IllegalStateException("settings.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read settings.json", e);
        }
    }
}
