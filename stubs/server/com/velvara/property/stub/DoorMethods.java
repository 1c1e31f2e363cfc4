package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The door tab's method: the doors (seeded in door.json) of the session's community, in seed order. */
final class DoorMethods {

    private final BackendStub stub;
    private final JsonObject data = load();

    private DoorMethods(BackendStub stub) {
        this.stub = stub;
    }

    static void register(BackendStub stub) {
        DoorMethods m = new DoorMethods(stub);
        stub.register("door.openDoor", form -> m.doors(form.get("communityid")));
    }

    private JsonObject doors(String communityId) throws BackendStub.Failure {
        if (stub.findBy("communities", "communityid", communityId) == null) {
            throw new BackendStub.Failure("2002", "小区不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("doors")) {
            if (communityId.equals(BackendStub.str(e.getAsJsonObject(), "communityid"))) {
                list.add(BackendStub.pick(e.getAsJsonObject(), "name"));
            }
        }
        return BackendStub.listReply(list);
    }

    private static JsonObject load() {
        try (InputStream in = DoorMethods.class.getResourceAsStream("/door.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read door.json", e);
        }
    }
}
