// The backend stand-in's second-hand market methods: search of the community's goods by title, a goods
// item's detail with its comments and whether the user collected it, collecting, and comments and replies
// of the session user. Seeded from /secondhand.json into the stub's tables secondHandGoods and
// secondHandComments (oldest first); its "images" become stored photos.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class SecondHandMethods {

    private SecondHandMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = load();
        stub.addImages(seed.getAsJsonObject("images"));
        stub.db.add("secondHandGoods", seed.getAsJsonArray("goods"));
        stub.db.add("secondHandComments", seed.getAsJsonArray("comments"));
        stub.register("secondHand.search", form -> {
            String keyword = form.get("keyword") == null ? "" : form.get("keyword");
            JsonArray rows = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("secondHandGoods")) {
                JsonObject g = e.getAsJsonObject();
                if (String.valueOf(form.get("communityid")).equals(BackendStub.str(g, "communityid"))
                        && BackendStub.str(g, "title").contains(keyword)) {
                    rows.add(BackendStub.pick(g, "rid", "title", "cityname", "locate", "time", "price", "photo"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("rows", rows);
            return data;
        });
        stub.register("secondHand.detail", form -> {
            JsonObject g = goods(stub, form.get("rid"));
            JsonObject data = BackendStub.pick(g, "title", "price", "content");
            data.addProperty("iscollect", g.getAsJsonArray("collectors").contains(new JsonPrimitive(String.valueOf(form.get("uid")))) ? "1" : "0");
            JsonArray comments = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("secondHandComments")) {
                if (BackendStub.str(g, "rid").equals(BackendStub.str(e.getAsJsonObject(), "goodsid"))) {
                    comments.add(BackendStub.pick(e.getAsJsonObject(), "rid", "nickname", "replyto", "content"));
                }
            }
            data.add("comments", comments);
            return data;
        });
        stub.register("secondHand.collect", form -> {
            JsonPrimitive uid = new JsonPrimitive(BackendStub.str(MarketMethods.user(stub, form), "uid"));
            JsonArray collectors = goods(stub, form.get("rid")).getAsJsonArray("collectors");
            if (!collectors.contains(uid)) {
                collectors.add(uid);
            }
            return new JsonObject();
        });
        stub.register("secondHand.uncollect", form -> {
            JsonPrimitive uid = new JsonPrimitive(BackendStub.str(MarketMethods.user(stub, form), "uid"));
            goods(stub, form.get("rid")).getAsJsonArray("collectors").remove(uid);
            return new JsonObject();
        });
        stub.register("secondHand.addComment", form -> comment(stub, form, ""));
        stub.register("secondHand.replyComment", form -> {
            JsonObject replied = stub.findBy("secondHandComments", "rid", form.get("commentid"));
            if (replied == null) {
                throw new BackendStub.Failure("4202", "评论不存在");
            }
            return comment(stub, form, BackendStub.str(replied, "nickname"));
        });
    }

    private static JsonObject goods(BackendStub stub, String rid) throws BackendStub.Failure {
        JsonObject g = stub.findBy("secondHandGoods", "rid", rid);
        if (g == null) {
            throw new BackendStub.Failure("4201", "商品不存在");
        }
        return g;
    }

    /** Stores the user's comment on goods rid, answering replyto ("" for none); answers nothing. */
    private static JsonObject comment(BackendStub stub, Map<String, String> form, String replyto) throws BackendStub.Failure {
        JsonObject user = MarketMethods.user(stub, form);
        JsonArray comments = stub.db.getAsJsonArray("secondHandComments");
        JsonObject c = new JsonObject();
        c.addProperty("rid", String.valueOf(comments.size() + 1));
        c.addProperty("goodsid", BackendStub.str(goods(stub, form.get("rid")), "rid"));
        c.addProperty("nickname", BackendStub.str(user, "nickname"));
        c.addProperty("replyto", replyto);
        c.addProperty("content", form.get("content"));
        comments.add(c);
        return new JsonObject();
    }

    private static JsonObject load() {
        try (InputStream in = SecondHandMethods.class.getResourceAsStream("/secondhand.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read secondhand.json", e);
        }
    }
}
