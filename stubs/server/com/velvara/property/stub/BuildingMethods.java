/*
 * Answers three building-recommendation methods from the building.json seed: an unknown
 * communityid fails with 2002; otherwise each method returns only the name field of the rows whose
 * communityid matches.
 */
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The building-recommendation methods: the recommended buildings, their floor plans and the
 * recommendation history (seeded in building.json) of the session's community, in seed order.
 */
final class BuildingMethods {

    private final BackendStub stub;
    private final JsonObject data = load();

    private BuildingMethods(BackendStub stub) {
        this.stub = stub;
    }

    static void register(BackendStub stub) {
        BuildingMethods m = new BuildingMethods(stub);
        stub.register("buildingRecommend.list", form -> m.rows("buildings", form.get("communityid")));
        stub.register("buildingRecommend.hx", form -> m.rows("floorPlans", form.get("communityid")));
        stub.register("buildingRecommend.history", form -> m.rows("history", form.get("communityid")));
    }

    private JsonObject rows(String table, String communityId) throws BackendStub.Failure {
        if (stub.findBy("communities", "communityid", communityId) == null) {
            throw new BackendStub.Failure("2002", "小区不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (communityId.equals(BackendStub.str(e.getAsJsonObject(), "communityid"))) {
                list.add(BackendStub.pick(e.getAsJsonObject(), "name"));
            }
        }
        return BackendStub.listReply(list);
    }

    private static JsonObject load() {
        try (InputStream in = BuildingMethods.class.getResourceAsStream("/building.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read building.json", e);
        }
    }
}
