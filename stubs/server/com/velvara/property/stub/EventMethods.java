// The backend stand-in's event and circle methods: the events of a community (activity2.list), an
// event's detail (activity2.detail), its sign-ups (activity2.applyList) and a user's sign-up
// (activity2.applySign), comments on an event or on a staff member (activity2.commentList) and a
// user's comment on an event (activity.activityComment), a community's butlers (butler.list) and a
// user's profile (user.userInfo). Events, sign-ups, comments and butlers are seeded from
// /events.json and kept here; users are the stub's. Every form these methods get is kept, oldest
// first, in requests().
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventMethods {
    private static final List<Map<String, String>> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static EventMethods current;

    private final BackendStub stub;
    private final JsonArray events;
    private final JsonArray applies;
    /** Oldest first; a comment's rid is its cursor. */
    private final JsonArray comments;
    private final JsonArray butlers;

    private EventMethods(BackendStub stub) {
        this.stub = stub;
        try (InputStreamReader reader = new InputStreamReader(
                EventMethods.class.getResourceAsStream("/events.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            events = seed.getAsJsonArray("events");
            applies = seed.getAsJsonArray("applies");
            comments = seed.getAsJsonArray("comments");
            butlers = seed.getAsJsonArray("butlers");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read events.json", e);
        }
    }

    /** Registers the methods over a fresh copy of the seed (and forgets the forms kept). */
    public static void register(BackendStub stub) {
        EventMethods m = new EventMethods(stub);
        current = m;
        REQUESTS.clear();
        stub.register("activity2.list", m.kept(m::list));
        stub.register("activity2.applyList", m.kept(m::applyList));
        stub.register("activity2.commentList", m.kept(m::commentList));
        stub.register("user.userInfo", m.kept(m::userInfo));
        stub.register("activity2.detail", m.kept(m::detail));
        stub.register("activity2.applySign", m.kept(m::applySign));
        stub.register("activity.activityComment", m.kept(m::activityComment));
        stub.register("butler.list", m.kept(m::butlerList));
    }

    /** The forms the event methods got, oldest first. */
    public static List<Map<String, String>> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Stores a new comment (the newest) on an event or, with staffid, on a staff member. */
    public static void addComment(String event, String staffid, String nickname, String ctime, String content) {
        synchronized (current.stub.db) {
            JsonObject c = new JsonObject();
            c.addProperty("rid", "c" + (2000 + current.comments.size()));
            c.addProperty("event", event);
            c.addProperty("staffid", staffid);
            c.addProperty("nickname", nickname);
            c.addProperty("ctime", ctime);
            c.addProperty("content", content);
            current.comments.add(c);
        }
    }

    private BackendStub.Handler kept(BackendStub.Handler handler) {
        return form -> {
            REQUESTS.add(form);
            return handler.handle(form);
        };
    }

    /** The events of the community in the session values. */
    private Object list(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            if (BackendStub.str(event, "communityid").equals(form.get("communityid"))) {
                list.add(BackendStub.pick(event, "rid", "title"));
            }
        }
        return BackendStub.listReply(list);
    }

    /** Event rid's title and content. */
    private Object detail(Map<String, String> form) throws BackendStub.Failure {
        return BackendStub.pick(event(form), "title", "content");
    }

    /** Stores the signed-in user's sign-up of participantnumber people on event rid, after the others. */
    private Object applySign(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = FamilyMethods.sessionUser(stub, form);
        event(form);
        JsonArray houses = user.has("houses") ? user.getAsJsonArray("houses") : new JsonArray();
        synchronized (stub.db) {
            JsonObject apply = new JsonObject();
            apply.addProperty("rid", form.get("rid"));
            apply.addProperty("participantid", "p" + (3000 + applies.size()));
            apply.addProperty("participantname", BackendStub.str(user, "nickname"));
            apply.addProperty("registrationtime", now());
            apply.addProperty("participantnumber", form.get("participantnumber"));
            apply.addProperty("participantlocation",
                    houses.size() == 0 ? "" : BackendStub.str(houses.get(0).getAsJsonObject(), "housename"));
            apply.addProperty("participantphoto", BackendStub.str(user, "headphoto"));
            applies.add(apply);
        }
        return new JsonObject();
    }

    /** Stores the signed-in user's comment content on event rid, as the newest. */
    private Object activityComment(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = FamilyMethods.sessionUser(stub, form);
        event(form);
        addComment(form.get("rid"), "", BackendStub.str(user, "nickname"), now(), form.get("content"));
        return new JsonObject();
    }

    /** The butlers of the community in the session values. */
    private Object butlerList(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (JsonElement e : butlers) {
            if (BackendStub.str(e.getAsJsonObject(), "communityid").equals(form.get("communityid"))) {
                list.add(BackendStub.pick(e.getAsJsonObject(), "staffid", "name"));
            }
        }
        return BackendStub.listReply(list);
    }

    /** The stored event of the form's rid. */
    private JsonObject event(Map<String, String> form) throws BackendStub.Failure {
        JsonObject event = find(events, "rid", form.get("rid"));
        if (event == null) {
            throw new BackendStub.Failure("3001", "活动不存在");
        }
        return event;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** Event rid's sign-ups in stored order, pnum at a time: from the top for pidt "-1", else after participantid pidt. */
    private Object applyList(Map<String, String> form) throws BackendStub.Failure {
        String rid = form.get("rid");
        if (find(events, "rid", rid) == null) {
            throw new BackendStub.Failure("3001", "活动不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : applies) {
            if (rid.equals(BackendStub.str(e.getAsJsonObject(), "rid"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        String pidt = form.getOrDefault("pidt", "-1");
        int from = 0;
        if (!"-1".equals(pidt)) {
            from = indexOf(rows, "participantid", pidt) + 1;
            if (from == 0) {
                throw new BackendStub.Failure("3002", "报名记录不存在");
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < rows.size() && page.size() < pageSize(form); i++) {
            page.add(BackendStub.pick(rows.get(i), "participantid", "participantname", "registrationtime",
                    "participantnumber", "participantlocation", "participantphoto"));
        }
        return BackendStub.listReply(page);
    }

    /**
     * Comments on staff member staffid, or else on event rid, newest first: "first" the newest,
     * "load" those older than pidt, "refresh" those newer than pidt; pnum at most.
     */
    private Object commentList(Map<String, String> form) throws BackendStub.Failure {
        String staffid = form.get("staffid");
        boolean byStaff = staffid != null && !staffid.isEmpty();
        String owner = byStaff ? staffid : form.get("rid");
        if (!byStaff && find(events, "rid", owner) == null) {
            throw new BackendStub.Failure("3001", "活动不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (owner.equals(BackendStub.str(c, byStaff ? "staffid" : "event"))) {
                rows.add(0, c);
            }
        }
        String ptarget = form.getOrDefault("ptarget", "first");
        String pidt = form.getOrDefault("pidt", "-1");
        int from = 0;
        int to = rows.size();
        if (!"first".equals(ptarget) && !"-1".equals(pidt)) {
            int at = indexOf(rows, "rid", pidt);
            if (at < 0) {
                throw new BackendStub.Failure("3003", "评论不存在");
            }
            if ("load".equals(ptarget)) {
                from = at + 1;
            } else {
                to = at;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < to && page.size() < pageSize(form); i++) {
            page.add(BackendStub.pick(rows.get(i), "rid", "nickname", "ctime", "content"));
        }
        return BackendStub.listReply(page);
    }

    /** The stored user whose uid is userid, as the profile others see. */
    private Object userInfo(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("userid"));
        if (user == null) {
            throw new BackendStub.Failure("1004", "用户不存在");
        }
        return BackendStub.pick(user, "uid", "nickname", "headphoto", "sex");
    }

    private static int pageSize(Map<String, String> form) throws BackendStub.Failure {
        try {
            return Integer.parseInt(form.get("pnum"));
        } catch (NumberFormatException e) {
            throw new BackendStub.Failure("4001", "参数错误");
        }
    }

    private static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement e : table) {
            if (e.getAsJsonObject().has(field) && BackendStub.str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(List<JsonObject> rows, String field, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (BackendStub.str(rows.get(i), field).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
