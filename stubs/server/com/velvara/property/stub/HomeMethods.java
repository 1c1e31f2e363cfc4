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

/**
 * The home tab's methods: banners, modules, top news, communities, the launch advertisement, the
 * new-notice check and unread counts, over the seed in home.json. Rows belong to the community
 * the request names; "{server}" in seeded URLs becomes this stand-in's address.
 */
final class HomeMethods {
    private final BackendStub stub;
    private final JsonObject home;

    private HomeMethods(BackendStub stub) {
        this.stub = stub;
        this.home = load();
    }

    static void register(BackendStub stub) {
        HomeMethods m = new HomeMethods(stub);
        stub.addImages(m.home.getAsJsonObject("images"));
        stub.register("homePage.banners", form -> m.reply("banners", m.ofCommunity("banners", form.get("communityid"))));
        stub.register("homePage.categories", form -> m.reply("modules", m.ofCommunity("modules", form.get("communityid"))));
        stub.register("homePage.homePageTop", form -> m.reply("list", m.ofCommunity("topNews", form.get("communityid"))));
        stub.register("homePage.communityEntities", form -> m.communities());
        stub.register("communityBind.advertisement", form -> m.advertisement(form.get("communityid")));
        stub.register("communityNotice.isNewNotice", m::isNewNotice);
        stub.register("message.unreadMessages", m::unreadMessages);
    }

    private static JsonObject load() {
        InputStream in = HomeMethods.class.getResourceAsStream("/home.json");
        if (in == null) {
            throw new IllegalStateException("home.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read home.json", e);
        }
    }

    private JsonObject reply(String key, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add(key, rows);
        return data;
    }

    /** The rows of a table that belong to the community, in seed order, without the community column. */
    private JsonArray ofCommunity(String table, String communityId) throws BackendStub.Failure {
        if (stub.findBy("communities", "communityid", communityId) == null) {
            throw new BackendStub.Failure("2002", "小区不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : home.getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (communityId.equals(BackendStub.str(row, "communityid"))) {
                rows.add(withServer(row));
            }
        }
        return rows;
    }

    private JsonObject withServer(JsonObject row) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (field.getKey().equals("communityid")) {
                continue;
            }
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsString().contains("{server}")) {
                out.addProperty(field.getKey(), value.getAsString().replace("{server}", stub.url()));
            } else {
                out.add(field.getKey(), value.deepCopy());
            }
        }
        return out;
    }

    private JsonObject communities() {
        JsonArray list = new JsonArray();
        for (JsonElement e : stub.db.getAsJsonArray("communities")) {
            list.add(BackendStub.pick(e.getAsJsonObject(), "communityid", "communityname", "city"));
        }
        return reply("communitys", list);
    }

    /** The community's advertisement (filename, url); an empty object when it has none. */
    private JsonObject advertisement(String communityId) throws BackendStub.Failure {
        JsonArray ads = ofCommunity("advertisements", communityId);
        return ads.size() == 0 ? new JsonObject() : ads.get(0).getAsJsonObject();
    }

    /** "Y" when the community has a notice dated after time ("-1": any notice). */
    private JsonObject isNewNotice(Map<String, String> form) throws BackendStub.Failure {
        String time = form.get("time");
        if (time == null || time.isEmpty()) {
            throw new BackendStub.Failure("1002", "参数错误");
        }
        boolean isNew = false;
        for (JsonElement e : ofCommunity("notices", form.get("communityid"))) {
            String date = BackendStub.str(e.getAsJsonObject(), "ndate");
            if ("-1".equals(time) || date.compareTo(time) > 0) {
                isNew = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("isnew", isNew ? "Y" : "N");
        return data;
    }

    /** The signed-in user's unread counts by type; a guest (uid -1) or a bad token gets an empty list. */
    private JsonObject unreadMessages(Map<String, String> form) {
        JsonArray list = new JsonArray();
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        if (user != null && BackendStub.str(user, "token").equals(form.get("token"))) {
            for (JsonElement e : home.getAsJsonArray("unreadMessages")) {
                JsonObject row = e.getAsJsonObject();
                if (form.get("uid").equals(BackendStub.str(row, "uid"))) {
                    list.add(BackendStub.pick(row, "type", "messagenum"));
                }
            }
        }
        return reply("messages", list);
    }
}
