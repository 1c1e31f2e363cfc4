// The backend stand-in's neighbourhood circle methods: a community's tags (user.circleTags) and
// topics (user.circleFragments), a user's topics (user.userCircleList), one topic
// (user.circleDetailMessage) and its comments (user.circleDetail); praise (user.praiseCircle),
// comments (user.postMessage), new topics (user.sendCircle) and the removal of one's own topic or
// comment (communityBind.deleteTopic, communityBind.deleteReply), which need the form's signed-in
// user. Tags, topics and comments are seeded from /circle.json and kept here, oldest first.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class CircleMethods {
    private static CircleMethods current;

    private final BackendStub stub;
    private final JsonArray tags;
    private final JsonArray topics;
    private final JsonArray comments;

    private CircleMethods(BackendStub stub) {
        this.stub = stub;
        try (InputStreamReader reader = new InputStreamReader(
                CircleMethods.class.getResourceAsStream("/circle.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            stub.addImages(seed.getAsJsonObject("images"));
            tags = seed.getAsJsonArray("tags");
            topics = seed.getAsJsonArray("topics");
            comments = seed.getAsJsonArray("comments");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read circle.json", e);
        }
    }

    /** Registers the methods over a fresh copy of the seed. */
    public static void register(BackendStub stub) {
        CircleMethods m = new CircleMethods(stub);
        current = m;
        stub.register("user.circleTags", m::circleTags);
        stub.register("user.circleFragments", form -> m.topicsWhere("communityid", form.get("communityid"), form.get("type")));
        stub.register("user.userCircleList", form -> m.topicsWhere("userid", form.get("userid"), ""));
        stub.register("user.circleDetailMessage", form -> topicReply(m.topic(form.get("rid"))));
        stub.register("user.circleDetail", m::circleDetail);
        stub.register("user.praiseCircle", m::praise);
        stub.register("user.postMessage", m::postMessage);
        stub.register("user.sendCircle", m::sendCircle);
        stub.register("communityBind.deleteTopic", m::deleteTopic);
        stub.register("communityBind.deleteReply", m::deleteReply);
    }

    /** A copy of the stored topics, oldest first. */
    public static JsonArray topics() {
        synchronized (current.stub.db) {
            return current.topics.deepCopy();
        }
    }

    /** A copy of the stored comments, oldest first. */
    public static JsonArray comments() {
        synchronized (current.stub.db) {
            return current.comments.deepCopy();
        }
    }

    private Object circleTags(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (JsonElement e : tags) {
            if (BackendStub.str(e.getAsJsonObject(), "communityid").equals(form.get("communityid"))) {
                JsonObject tag = BackendStub.pick(e.getAsJsonObject(), "value");
                tag.addProperty("isSelect", "N");
                list.add(tag);
            }
        }
        return BackendStub.listReply(list);
    }

    /** The topics whose field equals value, newest first; of the tag type unless it is empty. */
    private Object topicsWhere(String field, String value, String type) {
        JsonArray list = new JsonArray();
        for (int i = topics.size() - 1; i >= 0; i--) {
            JsonObject t = topics.get(i).getAsJsonObject();
            if (BackendStub.str(t, field).equals(value)
                    && (type == null || type.isEmpty() || type.equals(BackendStub.str(t, "type")))) {
                list.add(topicReply(t));
            }
        }
        return BackendStub.listReply(list);
    }

    private static JsonObject topicReply(JsonObject topic) {
        return BackendStub.pick(topic, "rid", "userid", "nickname", "headphoto", "time", "content", "photos", "praisenum");
    }

    private JsonObject topic(String rid) throws BackendStub.Failure {
        JsonObject t = find(topics, "rid", rid);
        if (t == null) {
            throw new BackendStub.Failure("5001", "话题不存在");
        }
        return t;
    }

    /** The comments on topic rid, oldest first. */
    private Object circleDetail(Map<String, String> form) throws BackendStub.Failure {
        topic(form.get("rid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (BackendStub.str(c, "topic").equals(form.get("rid"))) {
                list.add(BackendStub.pick(c, "rid", "suserid", "snickname", "sheadphoto", "stime", "sconent",
                        "ruserid", "rnickname", "photos"));
            }
        }
        return BackendStub.listReply(list);
    }

    /** Raises the topic's praise count once per user. */
    private Object praise(Map<String, String> form) throws BackendStub.Failure {
        String uid = BackendStub.str(FamilyMethods.sessionUser(stub, form), "uid");
        JsonObject t = topic(form.get("rid"));
        JsonArray praisedBy = t.getAsJsonArray("praisedby");
        for (JsonElement e : praisedBy) {
            if (uid.equals(e.getAsString())) {
                throw new BackendStub.Failure("5002", "您已经赞过了");
            }
        }
        praisedBy.add(uid);
        t.addProperty("praisenum", t.get("praisenum").getAsInt() + 1);
        return new JsonObject();
    }

    /** Stores the user's comment on topic rid, in reply to ruserid ("-1": to the topic). */
    private Object postMessage(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = FamilyMethods.sessionUser(stub, form);
        topic(form.get("rid"));
        String content = form.get("content");
        if (content == null || content.isEmpty()) {
            throw new BackendStub.Failure("5004", "请输入评论内容");
        }
        String ruserid = form.getOrDefault("ruserid", "-1");
        JsonObject replied = stub.findBy("users", "uid", ruserid);
        JsonObject c = new JsonObject();
        c.addProperty("rid", nextRid(comments, 4001));
        c.addProperty("topic", form.get("rid"));
        c.addProperty("suserid", BackendStub.str(user, "uid"));
        c.addProperty("snickname", BackendStub.str(user, "nickname"));
        c.addProperty("sheadphoto", user.has("headphoto") ? BackendStub.str(user, "headphoto") : "");
        c.addProperty("stime", now());
        c.addProperty("sconent", content);
        c.addProperty("ruserid", ruserid);
        c.addProperty("rnickname", replied == null ? "" : BackendStub.str(replied, "nickname"));
        c.add("photos", new JsonArray());
        comments.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("rid", BackendStub.str(c, "rid"));
        return data;
    }

    /** Stores the user's topic in the session community: content, type and photos (a JSON list of keys). */
    private Object sendCircle(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = FamilyMethods.sessionUser(stub, form);
        String content = form.get("content");
        if (content == null || content.isEmpty()) {
            throw new BackendStub.Failure("5005", "请输入内容");
        }
        String photos = form.get("photos");
        JsonObject t = new JsonObject();
        t.addProperty("rid", nextRid(topics, 3001));
        t.addProperty("communityid", form.get("communityid"));
        t.addProperty("type", form.getOrDefault("type", ""));
        t.addProperty("userid", BackendStub.str(user, "uid"));
        t.addProperty("nickname", BackendStub.str(user, "nickname"));
        t.addProperty("headphoto", user.has("headphoto") ? BackendStub.str(user, "headphoto") : "");
        t.addProperty("time", now());
        t.addProperty("content", content);
        t.add("photos", photos == null || photos.isEmpty() ? new JsonArray() : JsonParser.parseString(photos));
        t.addProperty("praisenum", 0);
        t.add("praisedby", new JsonArray());
        topics.add(t);
        JsonObject data = new JsonObject();
        data.addProperty("rid", BackendStub.str(t, "rid"));
        return data;
    }

    /** Removes topic rid and its comments if the user wrote it. */
    private Object deleteTopic(Map<String, String> form) throws BackendStub.Failure {
        String uid = BackendStub.str(FamilyMethods.sessionUser(stub, form), "uid");
        JsonObject t = topic(form.get("rid"));
        if (!uid.equals(BackendStub.str(t, "userid"))) {
            throw new BackendStub.Failure("5003", "只能删除自己的话题");
        }
        topics.remove(t);
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (form.get("rid").equals(BackendStub.str(comments.get(i).getAsJsonObject(), "topic"))) {
                comments.remove(i);
            }
        }
        return new JsonObject();
    }

    /** Removes comment rid if the user wrote it. */
    private Object deleteReply(Map<String, String> form) throws BackendStub.Failure {
        String uid = BackendStub.str(FamilyMethods.sessionUser(stub, form), "uid");
        JsonObject c = find(comments, "rid", form.get("rid"));
        if (c == null || !uid.equals(BackendStub.str(c, "suserid"))) {
            throw new BackendStub.Failure("5006", "只能删除自己的评论");
        }
        comments.remove(c);
        return new JsonObject();
    }

    private static String nextRid(JsonArray table, long first) {
        long next = first;
        for (JsonElement e : table) {
            next = Math.max(next, Long.parseLong(BackendStub.str(e.getAsJsonObject(), "rid")) + 1);
        }
        return String.valueOf(next);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (BackendStub.str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
