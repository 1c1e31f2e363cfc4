/*
 * Serves read-only community content from news.json, which is parsed once when register builds its
 * single instance and kept apart from the stub's db, so no call here changes a stored row. Every
 * list and detail call first checks the form's communityid against the db's "communities" table,
 * and then sees only the rows of that community. With "load", the page starts only after the
 * cursor's row, so a cursor rid that matches no row of the community (after any type filter) gives
 * an empty page.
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
import java.util.Map;

/**
 * Community notices, news (with the news types), encyclopedia and questionnaires (seeded from news.json,
 * newest first).
 * The four lists page alike: "first" and "refresh" answer the newest page of the asked size,
 * "load" the page after the row whose rid the cursor names.
 */
final class NewsMethods {

    private final BackendStub stub;
    private final JsonObject data = load();

    private NewsMethods(BackendStub stub) {
        this.stub = stub;
    }

    static void register(BackendStub stub) {
        NewsMethods m = new NewsMethods(stub);
        stub.register("communityNotice.noticeList", form -> m.page("notices", form, null, form.get("pidt"), form.get("psize"),
                "rid", "ntitle", "nphoto", "ndate"));
        stub.register("communityNotice.noticeDetail", form -> BackendStub.pick(m.find("notices", form),
                "rid", "ntitle", "ndate", "ncontent"));
        stub.register("communityNew.newList", form -> m.page("news", form, form.get("pitype"), form.get("pidt"), form.get("pnum"),
                "rid", "title", "photo", "date"));
        stub.register("communityNew.newDetail", form -> BackendStub.pick(m.find("news", form),
                "rid", "title", "date", "content"));
        stub.register("communityNew.newTypeList", form -> BackendStub.listReply(m.data.getAsJsonArray("newsTypes")));
        stub.register("encyclopedia.encyclopediaList", form -> m.page("encyclopedia", form, null, form.get("time"), form.get("limit"),
                "rid", "title", "time"));
        stub.register("encyclopedia.encyclopediaDetail", form -> BackendStub.pick(m.find("encyclopedia", form),
                "rid", "title", "content"));
        stub.register("questionnaire.questionnaireList", form -> m.page("questionnaires", form, null, form.get("pidt"), form.get("psize"),
                "rid", "name"));
        stub.register("questionnaire.questionnaireDetail", form -> {
            JsonObject questionnaire = m.find("questionnaires", form);
            JsonObject reply = BackendStub.pick(questionnaire, "rid", "name");
            reply.addProperty("ncontent", stub.url() + BackendStub.str(questionnaire, "ncontent"));
            return reply;
        });
    }

    /** One page of the session community's rows of a table (of a type, unless it is empty). */
    private JsonObject page(String table, Map<String, String> form, String type, String cursor, String size,
                            String... fields) throws BackendStub.Failure {
        int limit;
        try {
            limit = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            throw new BackendStub.Failure("1002", "参数错误");
        }
        String target = form.get("ptarget");
        boolean load = "load".equals(target);
        if (!load && !"first".equals(target) && !"refresh".equals(target)) {
            throw new BackendStub.Failure("1002", "参数错误");
        }
        String communityId = community(form);
        JsonArray list = new JsonArray();
        boolean started = !load;
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (!row.get("communityid").getAsString().equals(communityId)
                    || (type != null && !type.isEmpty() && !type.equals(BackendStub.str(row, "type")))) {
                continue;
            }
            if (!started) {
                started = row.get("rid").getAsString().equals(cursor);
                continue;
            }
            if (list.size() == limit) {
                break;
            }
            list.add(BackendStub.pick(row, fields));
        }
        return BackendStub.listReply(list);
    }

    /** The session's community id; an unknown community is refused. */
    private String community(Map<String, String> form) throws BackendStub.Failure {
        String communityId = form.get("communityid");
        if (stub.findBy("communities", "communityid", communityId) == null) {
            throw new BackendStub.Failure("2002", "小区不存在");
        }
        return communityId;
    }

    /** The row of a table with the form's rid, in the session's community. */
    private JsonObject find(String table, Map<String, String> form) throws BackendStub.Failure {
        String communityId = community(form);
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("rid").getAsString().equals(form.get("rid"))
                    && e.getAsJsonObject().get("communityid").getAsString().equals(communityId)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStub.Failure("3001", "内容不存在或已删除");
    }

    private static JsonObject load() {
        try (InputStream in = NewsMethods.class.getResourceAsStream("/news.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read news.json", e);
        }
    }
}
