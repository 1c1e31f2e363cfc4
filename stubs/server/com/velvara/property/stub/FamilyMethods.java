// The backend stand-in's family and profile methods: the houses a user belongs to with their
// members (seeded from /family.json), member revocation, profile fields and the phone change.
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
import java.util.Set;

import static com.velvara.property.stub.BackendStub.str;

final class FamilyMethods {
    private static final Set<String> PROFILE_FIELDS = Set.of("headphoto", "nickname", "sex", "idcard");

    private FamilyMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = loadSeed();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            stub.db.getAsJsonArray("users").add(user);
        }
        stub.db.add("familyHouses", seed.getAsJsonArray("houses"));
        stub.db.add("familyRevocations", new JsonArray());
        JsonObject photos = seed.getAsJsonObject("communityphotos");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            stub.putImage(e.getKey(), e.getValue().getAsString());
        }

        stub.register("communityBind.myFamily", form -> myFamily(stub, photos, sessionUser(stub, form)));
        stub.register("communityBind.undoRequest", form -> undo(stub, sessionUser(stub, form), form));
        stub.register("communityBind.editUserInfo", form -> editUserInfo(stub, sessionUser(stub, form), form));
        stub.register("communityBind.editUserPhone", form -> editUserPhone(stub, sessionUser(stub, form), form));
    }

    /** The user of the form's uid and token. */
    static JsonObject sessionUser(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    /** MyFamilyEntity: each house the user is a member of, with its community and members. */
    private static JsonObject myFamily(BackendStub stub, JsonObject photos, JsonObject user) {
        String uid = str(user, "uid");
        JsonArray houses = new JsonArray();
        for (JsonElement e : stub.db.getAsJsonArray("familyHouses")) {
            JsonObject house = e.getAsJsonObject();
            if (member(house, uid) == null) {
                continue;
            }
            JsonObject reply = BackendStub.pick(house, "houseid", "housename", "communityid");
            JsonObject community = stub.findBy("communities", "communityid", str(house, "communityid"));
            reply.addProperty("communityname", community == null ? "" : str(community, "communityname"));
            JsonElement photo = photos.get(str(house, "communityid"));
            reply.addProperty("communityphoto", photo == null ? "" : photo.getAsString());
            reply.addProperty("unowner", uid.equals(str(house, "ownerid")) ? "" : "Y");
            JsonArray users = new JsonArray();
            for (JsonElement m : house.getAsJsonArray("members")) {
                JsonObject memberUser = stub.findBy("users", "uid", str(m.getAsJsonObject(), "userid"));
                if (memberUser == null) {
                    continue;
                }
                JsonObject u = new JsonObject();
                u.addProperty("userid", str(memberUser, "uid"));
                u.addProperty("username", str(memberUser, "name"));
                u.addProperty("userphone", str(memberUser, "phone"));
                u.addProperty("userphoto", str(memberUser, "headphoto"));
                u.addProperty("userregisterdate", str(m.getAsJsonObject(), "registerdate"));
                users.add(u);
            }
            reply.add("users", users);
            houses.add(reply);
        }
        JsonObject data = new JsonObject();
        data.add("houses", houses);
        return data;
    }

    private static JsonObject member(JsonObject house, String uid) {
        for (JsonElement m : house.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userid").getAsString().equals(uid)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** Type "0": the user leaves the house; "1": the owner removes another member, with a reason. */
    private static JsonObject undo(BackendStub stub, JsonObject user, Map<String, String> form) throws BackendStub.Failure {
        String uid = str(user, "uid");
        JsonObject house = stub.findBy("familyHouses", "houseid", form.get("houseid"));
        if (house == null || member(house, uid) == null) {
            throw new BackendStub.Failure("3001", "房屋不存在");
        }
        String userid = form.get("userid");
        JsonObject member = member(house, userid == null ? "" : userid);
        if (member == null) {
            throw new BackendStub.Failure("3002", "该成员不在此房屋");
        }
        String type = form.get("type");
        String content = form.get("content") == null ? "" : form.get("content");
        if ("0".equals(type)) {
            if (!uid.equals(userid)) {
                throw new BackendStub.Failure("3003", "只能撤销自己");
            }
        } else if ("1".equals(type)) {
            if (!uid.equals(str(house, "ownerid"))) {
                throw new BackendStub.Failure("3004", "您不是业主无法删除！");
            }
            if (content.trim().isEmpty()) {
                throw new BackendStub.Failure("3005", "请输入撤销原因");
            }
        } else {
            throw new BackendStub.Failure("3006", "撤销类型不正确");
        }
        house.getAsJsonArray("members").remove(member);
        JsonObject revocation = new JsonObject();
        revocation.addProperty("houseid", str(house, "houseid"));
        revocation.addProperty("userid", userid);
        revocation.addProperty("by", uid);
        revocation.addProperty("type", type);
        revocation.addProperty("content", content);
        stub.db.getAsJsonArray("familyRevocations").add(revocation);
        return new JsonObject();
    }

    /** Sets the user's field named by type (headphoto: an object stored in the bucket). */
    private static JsonObject editUserInfo(BackendStub stub, JsonObject user, Map<String, String> form) throws BackendStub.Failure {
        String type = form.get("type");
        String value = form.get("value");
        if (type == null || !PROFILE_FIELDS.contains(type)) {
            throw new BackendStub.Failure("3101", "不支持修改该信息");
        }
        if (value == null || value.isEmpty()) {
            throw new BackendStub.Failure("3102", "内容不能为空");
        }
        if ("headphoto".equals(type) && stub.object(value) == null) {
            throw new BackendStub.Failure("3103", "头像未上传");
        }
        if ("nickname".equals(type) && value.length() > 8) {
            throw new BackendStub.Failure("3104", "昵称长度是1-8位哦");
        }
        user.addProperty(type, value);
        return new JsonObject();
    }

    /** The phone becomes the new one when the vcode is the one kept for it. */
    private static JsonObject editUserPhone(BackendStub stub, JsonObject user, Map<String, String> form) throws BackendStub.Failure {
        String phone = form.get("phone");
        AccountMethods.checkImageCode(stub.db, form);
        if (stub.findBy("users", "phone", phone) != null) {
            throw new BackendStub.Failure("2102", "该手机号码已被注册");
        }
        AccountMethods.takeSmsCode(stub.db, phone, "modifyphone", form.get("vcode"));
        user.addProperty("phone", phone);
        return new JsonObject();
    }

    private static JsonObject loadSeed() {
        InputStream in = FamilyMethods.class.getResourceAsStream("/family.json");
        if (in == null) {
            throw new IllegalStateException("family.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read family.json", e);
        }
    }
}
