// House inspection methods of the backend stand-in: problem reports by user, house and type
// (seeded from inspection.json), paged newest first, with their photos and handling states; and the
// inspector reports of the user's houses.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class InspectionMethods {

    private InspectionMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = loadSeed();
        stub.addImages(seed.getAsJsonObject("images"));
        stub.db.add("inspections", seed.getAsJsonArray("inspections"));
        stub.register("houseInspection.list", form -> list(stub, form));
        stub.register("houseInspection.detail", form -> detail(stub, form));
        stub.register("houseInspection.submit", form -> submit(stub, form));
        JsonArray inspectorReports = seed.getAsJsonArray("inspectorReports");
        stub.register("houseInspector.inspector", form -> inspector(stub, inspectorReports, form));
    }

    /** The stored reports, oldest first (the live table). */
    public static JsonArray reports(BackendStub stub) {
        return stub.db.getAsJsonArray("inspections");
    }

    /** The home modules (as the home grid gets them) that open the inspection screens. */
    public static JsonArray modules() {
        return loadSeed().getAsJsonArray("modules");
    }

    private static JsonObject user(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        if (user == null || !String.valueOf(form.get("token")).equals(BackendStub.str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    /** "first" and "refresh": the newest size reports; "load": the size reports older than pidt. */
    private static JsonObject list(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        String uid = BackendStub.str(user(stub, form), "uid");
        String target = form.get("ptarget");
        int size = Integer.parseInt(form.get("size"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : reports(stub)) {
            JsonObject r = e.getAsJsonObject();
            if (uid.equals(BackendStub.str(r, "uid")) && String.valueOf(form.get("houseid")).equals(BackendStub.str(r, "houseid"))
                    && String.valueOf(form.get("type")).equals(BackendStub.str(r, "type"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(rid(b), rid(a)));
        if (!"first".equals(target) && !"refresh".equals(target) && !"load".equals(target)) {
            throw new BackendStub.Failure("3001", "参数错误");
        }
        long before = "load".equals(target) ? Long.parseLong(form.get("pidt")) : Long.MAX_VALUE;
        JsonArray page = new JsonArray();
        for (JsonObject r : mine) {
            if (page.size() < size && rid(r) < before) {
                page.add(BackendStub.pick(r, "rid", "estatename", "subtime", "content"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }

    private static JsonObject detail(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        String uid = BackendStub.str(user(stub, form), "uid");
        JsonObject r = form.get("rid") == null ? null : stub.findBy("inspections", "rid", form.get("rid"));
        if (r == null || !uid.equals(BackendStub.str(r, "uid"))) {
            throw new BackendStub.Failure("3002", "该问题不存在");
        }
        return BackendStub.pick(r, "rid", "estatename", "subtime", "location", "content", "photos", "states");
    }

    /** The inspector report rid when it is for a house of the user. */
    private static JsonObject inspector(BackendStub stub, JsonArray inspectorReports, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        for (JsonElement e : inspectorReports) {
            JsonObject r = e.getAsJsonObject();
            if (BackendStub.str(r, "rid").equals(form.get("rid"))) {
                for (JsonElement h : user.has("houses") ? user.getAsJsonArray("houses") : new JsonArray()) {
                    if (BackendStub.str(r, "houseid").equals(BackendStub.str(h.getAsJsonObject(), "houseid"))) {
                        return BackendStub.pick(r, "inspector", "inspecttime", "content");
                    }
                }
            }
        }
        throw new BackendStub.Failure("3005", "巡检记录不存在");
    }

    /** Stores the report for the user's house estateid with a first state "已提交"; answers its rid. */
    private static JsonObject submit(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        JsonObject house = null;
        for (JsonElement e : user.getAsJsonArray("houses")) {
            if (BackendStub.str(e.getAsJsonObject(), "houseid").equals(form.get("estateid"))) {
                house = e.getAsJsonObject();
            }
        }
        if (house == null) {
            throw new BackendStub.Failure("3003", "请选择房产");
        }
        String content = form.get("content");
        if (content == null || content.isEmpty()) {
            throw new BackendStub.Failure("3004", "请输入问题描述");
        }
        JsonObject community = stub.findBy("communities", "communityid", BackendStub.str(house, "communityid"));
        long next = 0;
        for (JsonElement e : reports(stub)) {
            next = Math.max(next, rid(e.getAsJsonObject()));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        JsonObject report = new JsonObject();
        report.addProperty("rid", String.valueOf(next + 1));
        report.addProperty("uid", BackendStub.str(user, "uid"));
        report.addProperty("houseid", form.get("estateid"));
        report.addProperty("type", form.get("type"));
        report.addProperty("estatename", (community == null ? "" : BackendStub.str(community, "communityname") + " ")
                + BackendStub.str(house, "housename"));
        report.addProperty("subtime", now);
        report.addProperty("location", "");
        report.addProperty("content", content);
        report.addProperty("phone", form.get("phone"));
        String photos = form.get("photos");
        report.add("photos", photos == null || photos.isEmpty() ? new JsonArray() : JsonParser.parseString(photos));
        JsonArray states = new JsonArray();
        JsonObject state = new JsonObject();
        state.addProperty("statename", "已提交");
        state.addProperty("statetime", now);
        state.addProperty("statecontent", "问题已提交");
        states.add(state);
        report.add("states", states);
        reports(stub).add(report);
        JsonObject data = new JsonObject();
        data.addProperty("rid", BackendStub.str(report, "rid"));
        return data;
    }

    private static long rid(JsonObject report) {
        return Long.parseLong(BackendStub.str(report, "rid"));
    }

    private static JsonObject loadSeed() {
        InputStream in = InspectionMethods.class.getResourceAsStream("/inspection.json");
        if (in == null) {
            throw new IllegalStateException("inspection.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read inspection.json", e);
        }
    }
}
