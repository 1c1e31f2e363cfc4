// The backend stand-in's convenience-service methods: the service types, a community's services of a type,
// a service's detail and messages, call counting, and messages and replies left by the session user.
// Seeded from /convenience.json into the stub's tables convenienceTypes, conveniences and
// convenienceMessages (oldest first).
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class ConvenienceMethods {

    private ConvenienceMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = load();
        stub.db.add("convenienceTypes", seed.getAsJsonArray("types"));
        stub.db.add("conveniences", seed.getAsJsonArray("conveniences"));
        stub.db.add("convenienceMessages", seed.getAsJsonArray("messages"));
        stub.register("convenience.convenienceFilterTypes", form -> BackendStub.listReply(stub.db.getAsJsonArray("convenienceTypes")));
        stub.register("convenience.convenienceMain", form -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("conveniences")) {
                JsonObject c = e.getAsJsonObject();
                if (String.valueOf(form.get("communityid")).equals(BackendStub.str(c, "communityid"))
                        && String.valueOf(form.get("typeid")).equals(BackendStub.str(c, "typeid"))) {
                    list.add(BackendStub.pick(c, "rid", "name"));
                }
            }
            return BackendStub.listReply(list);
        });
        stub.register("convenience.convenienceDetail", form -> BackendStub.pick(convenience(stub, form.get("rid")), "name", "tel", "address"));
        stub.register("convenience.convenienceMessageDetail", form -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("convenienceMessages")) {
                if (String.valueOf(form.get("rid")).equals(BackendStub.str(e.getAsJsonObject(), "convenienceid"))) {
                    list.add(BackendStub.pick(e.getAsJsonObject(), "rid", "nickname", "replyto", "content"));
                }
            }
            return BackendStub.listReply(list);
        });
        stub.register("convenience.callTel", form -> {
            JsonObject c = convenience(stub, form.get("rid"));
            c.addProperty("callnum", String.valueOf(Integer.parseInt(BackendStub.str(c, "callnum")) + 1));
            return new JsonObject();
        });
        stub.register("convenience.convenienceSend", form -> {
            JsonObject user = MarketMethods.user(stub, form);
            return message(stub, BackendStub.str(convenience(stub, form.get("rid")), "rid"), user, "", form.get("content"));
        });
        stub.register("convenience.convenienceReply", form -> {
            JsonObject user = MarketMethods.user(stub, form);
            JsonObject replied = stub.findBy("convenienceMessages", "rid", form.get("rid"));
            if (replied == null) {
                throw new BackendStub.Failure("4102", "留言不存在");
            }
            return message(stub, BackendStub.str(replied, "convenienceid"), user,
                    BackendStub.str(replied, "nickname"), form.get("content"));
        });
    }

    private static JsonObject convenience(BackendStub stub, String rid) throws BackendStub.Failure {
        JsonObject c = stub.findBy("conveniences", "rid", rid);
        if (c == null) {
            throw new BackendStub.Failure("4101", "该服务不存在");
        }
        return c;
    }

    /** Stores a message of the user on the service, answering replyto ("" for none); answers nothing. */
    private static JsonObject message(BackendStub stub, String convenienceid, JsonObject user, String replyto, String content) {
        JsonArray messages = stub.db.getAsJsonArray("convenienceMessages");
        JsonObject m = new JsonObject();
        m.addProperty("rid", String.valueOf(messages.size() + 1));
        m.addProperty("convenienceid", convenienceid);
        m.addProperty("nickname", BackendStub.str(user, "nickname"));
        m.addProperty("replyto", replyto);
        m.addProperty("content", content);
        messages.add(m);
        return new JsonObject();
    }

    private static JsonObject load() {
        try (InputStream in = ConvenienceMethods.class.getResourceAsStream("/convenience.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read convenience.json", e);
        }
    }
}
