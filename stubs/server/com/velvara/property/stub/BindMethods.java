// Backend stand-in methods of house binding (seeded from /bind.json: per community, phases ->
// buildings -> rooms, each room with an id, a name, a 10-character validation code and an owner):
// binding by validation code, certificate applications kept for review, non-owner binding
// confirmed by an SMS code sent to the owner's phone, and profile completion.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.velvara.property.stub.BackendStub.str;

public final class BindMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

    private BindMethods() {
    }

    static void register(BackendStub stub) {
        stub.db.add("estates", load().getAsJsonArray("estates"));
        stub.db.add("houseApplications", new JsonArray());
        stub.db.add("bindSmsCodes", new JsonArray());

        stub.register("communityBind.codeBound", form -> {
            JsonObject user = sessionUser(stub, form);
            addHouse(stub, user, roomByCode(stub, form.get("housevcode")), null);
            return stub.userInfo(user);
        });
        stub.register("communityBind.certificateBound", form -> {
            keepApplication(stub, sessionUser(stub, form), form);
            JsonObject data = new JsonObject();
            data.addProperty("result", "提交成功，请等待物业审核");
            return data;
        });
        stub.register("ownerBuild.buildInfo", form -> buildInfo(stub, form));
        stub.register("ownerBuild.roomInfo", form -> roomInfo(stub, form));
        stub.register("ownerBuild.ownerByHouse", form -> ownerByHouse(stub, form));
        stub.register("ownerBind.smsBind", form -> smsBind(stub, form));
        stub.register("ownerBind.unownedBind", form -> unownedBind(stub, form));
        stub.register("sms.perfectByHouseCode", form -> {
            JsonObject user = sessionUser(stub, form);
            JsonObject room = roomByCode(stub, form.get("housevalidatecode"));
            storeProfile(user, form);
            addHouse(stub, user, room, null);
            return stub.userInfo(user);
        });
        stub.register("sms.perfectByHouseCert", form -> {
            JsonObject user = sessionUser(stub, form);
            keepApplication(stub, user, form);
            storeProfile(user, form);
            return stub.userInfo(user);
        });
    }

    // ---- read by tests -----------------------------------------------------------------------

    /** The SMS code last sent to phone for type, or null. */
    public static String smsCode(BackendStub stub, String phone, String type) {
        synchronized (stub.db) {
            JsonObject entry = smsEntry(stub, phone, type);
            return entry == null ? null : str(entry, "code");
        }
    }

    /** A copy of the certificate applications kept for review, oldest first. */
    public static JsonArray applications(BackendStub stub) {
        synchronized (stub.db) {
            return stub.db.getAsJsonArray("houseApplications").deepCopy();
        }
    }

    /** A copy of a user's record, or null. */
    public static JsonObject user(BackendStub stub, String uid) {
        synchronized (stub.db) {
            JsonObject user = stub.findBy("users", "uid", uid);
            return user == null ? null : user.deepCopy();
        }
    }

    // ---- methods -----------------------------------------------------------------------------

    /** PosBuildInfoResponse: the phases of the community, or with an area the buildings of that phase. */
    private static JsonObject buildInfo(BackendStub stub, Map<String, String> form) {
        JsonObject estate = estate(stub, form.get("communityid"));
        String area = form.get("area");
        JsonArray names = new JsonArray();
        JsonObject data = new JsonObject();
        if (area == null || area.isEmpty()) {
            for (JsonElement p : phases(estate)) {
                names.add(str(p.getAsJsonObject(), "area"));
            }
            data.add("areas", names);
        } else {
            JsonObject phase = named(phases(estate), "area", area);
            if (phase != null) {
                for (JsonElement b : phase.getAsJsonArray("buildings")) {
                    names.add(str(b.getAsJsonObject(), "buildingno"));
                }
            }
            data.add("buildings", names);
        }
        return data;
    }

    /** RoomResponse: the rooms (id, name) of one building. */
    private static JsonObject roomInfo(BackendStub stub, Map<String, String> form) {
        JsonObject phase = named(phases(estate(stub, form.get("communityid"))), "area", form.get("area"));
        JsonObject building = phase == null ? null
                : named(phase.getAsJsonArray("buildings"), "buildingno", form.get("buildingno"));
        JsonArray houses = new JsonArray();
        if (building != null) {
            for (JsonElement r : building.getAsJsonArray("rooms")) {
                houses.add(BackendStub.pick(r.getAsJsonObject(), "id", "name"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("houses", houses);
        return data;
    }

    /** OwnerResponse: the owner's name and phone of the room, empty when there is none. */
    private static JsonObject ownerByHouse(BackendStub stub, Map<String, String> form) {
        JsonObject room = room(stub, form.get("houseid"));
        JsonObject owner = room == null ? null : stub.findBy("users", "uid", str(room, "owner"));
        JsonObject data = new JsonObject();
        data.addProperty("ownername", owner == null ? "" : str(owner, "name"));
        data.addProperty("ownerphone", owner == null ? "" : str(owner, "phone"));
        return data;
    }

    /** Sends a 4-digit code to the owner's phone of the room; any other phone is refused. */
    private static JsonObject smsBind(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject room = room(stub, form.get("houseid"));
        if (room == null) {
            throw new BackendStub.Failure("3002", "房屋不存在");
        }
        JsonObject owner = stub.findBy("users", "uid", str(room, "owner"));
        String phone = form.get("phone");
        if (owner == null || !str(owner, "phone").equals(phone)) {
            throw new BackendStub.Failure("3003", "该手机号不是房主预留手机号");
        }
        String type = form.get("type");
        JsonObject entry = smsEntry(stub, phone, type);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("phone", phone);
            entry.addProperty("type", type);
            stub.db.getAsJsonArray("bindSmsCodes").add(entry);
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        entry.addProperty("code", code);
        System.out.println("[sms] " + type + " code for " + phone + ": " + code);
        return new JsonObject();
    }

    /** Binds the room to the user as a non-owner with the relation, once the owner's code matches. */
    private static JsonObject unownedBind(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = sessionUser(stub, form);
        JsonObject entry = smsEntry(stub, form.get("phone"), "checkowner");
        if (entry == null || !str(entry, "code").equals(form.get("vcode"))) {
            throw new BackendStub.Failure("3004", "验证码错误");
        }
        JsonObject room = room(stub, form.get("houseid"));
        if (room == null) {
            throw new BackendStub.Failure("3002", "房屋不存在");
        }
        stub.db.getAsJsonArray("bindSmsCodes").remove(entry);
        addHouse(stub, user, room, form.get("name"));
        return stub.userInfo(user);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The signed-in user of the request (uid and token of the session). */
    private static JsonObject sessionUser(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    private static JsonObject roomByCode(BackendStub stub, String code) throws BackendStub.Failure {
        for (JsonObject room : rooms(stub)) {
            if (str(room, "vcode").equals(code)) {
                return room;
            }
        }
        throw new BackendStub.Failure("3001", "房产验证码无效");
    }

    /**
     * Puts the room first among the user's houses, bound "Y" (a former entry of the same house and
     * the empty "no house yet" entries go), and makes the user a member of the house in the family
     * data that 我的房屋 reads (the house entry made from the room when there is none).
     */
    private static void addHouse(BackendStub stub, JsonObject user, JsonObject room, String relation) {
        JsonObject owner = stub.findBy("users", "uid", str(room, "owner"));
        JsonObject house = new JsonObject();
        house.addProperty("houseid", str(room, "id"));
        house.addProperty("housename", str(room, "name"));
        house.addProperty("houseownername", owner == null ? "" : str(owner, "name"));
        house.addProperty("communityid", str(room, "communityid"));
        house.addProperty("isbound", "Y");
        house.addProperty("revid", "");
        if (relation != null) {
            house.addProperty("relation", relation);
        }
        JsonArray houses = new JsonArray();
        houses.add(house);
        if (user.has("houses")) {
            for (JsonElement e : user.getAsJsonArray("houses")) {
                String id = str(e.getAsJsonObject(), "houseid");
                if (id != null && !id.isEmpty() && !id.equals(str(room, "id"))) {
                    houses.add(e);
                }
            }
        }
        user.add("houses", houses);

        JsonObject family = stub.findBy("familyHouses", "houseid", str(room, "id"));
        if (family == null) {
            family = BackendStub.pick(room, "communityid");
            family.addProperty("houseid", str(room, "id"));
            family.addProperty("housename", str(room, "name"));
            family.addProperty("ownerid", str(room, "owner"));
            family.add("members", new JsonArray());
            stub.db.getAsJsonArray("familyHouses").add(family);
        }
        for (JsonElement m : family.getAsJsonArray("members")) {
            if (str(m.getAsJsonObject(), "userid").equals(str(user, "uid"))) {
                return;
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("userid", str(user, "uid"));
        member.addProperty("registerdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        family.getAsJsonArray("members").add(member);
    }

    /** Keeps a certificate application: the community and the stored photos' object keys. */
    private static void keepApplication(BackendStub stub, JsonObject user, Map<String, String> form)
            throws BackendStub.Failure {
        String communityid = form.get("communityid");
        if (stub.findBy("communities", "communityid", communityid) == null) {
            throw new BackendStub.Failure("3005", "请选择社区");
        }
        JsonObject application = new JsonObject();
        application.addProperty("uid", str(user, "uid"));
        application.addProperty("communityid", communityid);
        application.add("housecerphotos", storedKeys(stub, form.get("housecerphotos")));
        application.add("idcardphotos", storedKeys(stub, form.get("idcardphotos")));
        application.addProperty("status", "pending");
        stub.db.getAsJsonArray("houseApplications").add(application);
    }

    /** The object keys of a JSON list, each of which must be stored. */
    private static JsonArray storedKeys(BackendStub stub, String json) throws BackendStub.Failure {
        JsonArray keys = json == null || json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement key : keys) {
            if (stub.object(key.getAsString()) == null) {
                throw new BackendStub.Failure("3006", "图片上传失败，请重新上传");
            }
        }
        return keys;
    }

    /** Nickname, sex, head photo (when one was uploaded) and referrer of profile completion. */
    private static void storeProfile(JsonObject user, Map<String, String> form) {
        user.addProperty("nickname", form.get("nickname"));
        user.addProperty("sex", form.get("sex"));
        String headphoto = form.get("headphoto");
        if (headphoto != null && !headphoto.isEmpty()) {
            user.addProperty("headphoto", headphoto);
        }
        String recommendphone = form.get("recommendphone");
        user.addProperty("recommendphone", recommendphone == null ? "" : recommendphone);
    }

    private static JsonObject smsEntry(BackendStub stub, String phone, String type) {
        for (JsonElement e : stub.db.getAsJsonArray("bindSmsCodes")) {
            JsonObject entry = e.getAsJsonObject();
            if (str(entry, "phone").equals(phone) && str(entry, "type").equals(type)) {
                return entry;
            }
        }
        return null;
    }

    private static JsonObject estate(BackendStub stub, String communityid) {
        return named(stub.db.getAsJsonArray("estates"), "communityid", communityid);
    }

    private static JsonArray phases(JsonObject estate) {
        return estate == null ? new JsonArray() : estate.getAsJsonArray("phases");
    }

    private static JsonObject named(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every room, each a copy with its communityid. */
    private static List<JsonObject> rooms(BackendStub stub) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement estate : stub.db.getAsJsonArray("estates")) {
            for (JsonElement phase : phases(estate.getAsJsonObject())) {
                for (JsonElement building : phase.getAsJsonObject().getAsJsonArray("buildings")) {
                    for (JsonElement r : building.getAsJsonObject().getAsJsonArray("rooms")) {
                        JsonObject room = r.getAsJsonObject().deepCopy();
                        room.addProperty("communityid", str(estate.getAsJsonObject(), "communityid"));
                        rooms.add(room);
                    }
                }
            }
        }
        return rooms;
    }

    private static JsonObject room(BackendStub stub, String id) {
        for (JsonObject room : rooms(stub)) {
            if (str(room, "id").equals(id)) {
                return room;
            }
        }
        return null;
    }

    private static JsonObject load() {
        InputStream in = BindMethods.class.getResourceAsStream("/bind.json");
        if (in == null) {
            throw new IllegalStateException("bind.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read bind.json", e);
        }
    }
}
