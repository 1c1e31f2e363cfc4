// Repair tickets of the backend stand-in: estate tickets ("repair.*") and property-company tickets
// ("repairThird.*"), seeded from /repair.json into the stub's db as "repairs" and "thirdRepairs".
// A ticket is "已提交" when stored, "已完成" when the company finished it and "已评价" once rated.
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
import java.util.concurrent.atomic.AtomicInteger;

public final class RepairMethods {

    static final String SUBMITTED = "已提交";
    static final String FINISHED = "已完成";
    static final String RATED = "已评价";
    private static final String[] LIST_FIELDS = {"rid", "rtype", "rcontent", "time", "state", "photos"};
    private static final AtomicInteger NEXT_RID = new AtomicInteger(5001);

    private RepairMethods() {
    }

    static void register(BackendStub stub) {
        reseed(stub);
        stub.register("repair.repairRid", form -> {
            JsonObject data = new JsonObject();
            data.addProperty("rid", earliestUnrated(stub, "repairs", user(stub, form)).map(t -> BackendStub.str(t, "rid")).orElse(""));
            return data;
        });
        stub.register("repair.addRepair", form -> add(stub, "repairs", form));
        stub.register("repair.repairList", form -> list(stub, "repairs", form, null));
        stub.register("repair.repairDetail", form -> detail(stub, "repairs", form, null));
        stub.register("repair.submitRepairComment", form -> rate(stub, "repairs", form));
        stub.register("repairThird.unresponsedRepairs", form -> {
            JsonObject data = new JsonObject();
            java.util.Optional<JsonObject> ticket = earliestUnrated(stub, "thirdRepairs", user(stub, form));
            data.addProperty("rid", ticket.map(t -> BackendStub.str(t, "rid")).orElse(""));
            data.addProperty("estateid", ticket.map(t -> BackendStub.str(t, "estateid")).orElse(""));
            return data;
        });
        stub.register("repairThird.addThirdRepair", form -> add(stub, "thirdRepairs", form));
        stub.register("repairThird.thirdRepairList", form -> list(stub, "thirdRepairs", form, form.get("houseid")));
        stub.register("repairThird.repairDetailByEstate", form -> detail(stub, "thirdRepairs", form, form.get("estateid")));
        stub.register("repairThird.submitThirdRepairComment", form -> rate(stub, "thirdRepairs", form));
    }

    /** Puts the seed tickets of /repair.json back, dropping any stored since. */
    public static void reseed(BackendStub stub) {
        InputStream in = RepairMethods.class.getResourceAsStream("/repair.json");
        if (in == null) {
            throw new IllegalStateException("repair.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (stub.db) {
                stub.db.add("repairs", seed.getAsJsonArray("repairs"));
                stub.db.add("thirdRepairs", seed.getAsJsonArray("thirdRepairs"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read repair.json", e);
        }
    }

    /** A copy of the stored ticket with that rid (all its fields), or null. */
    public static JsonObject ticket(BackendStub stub, String table, String rid) {
        synchronized (stub.db) {
            for (JsonElement e : stub.db.getAsJsonArray(table)) {
                if (rid.equals(BackendStub.str(e.getAsJsonObject(), "rid"))) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The signed-in user of the form (uid and token), or a business error. */
    private static JsonObject user(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(BackendStub.str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    private static List<JsonObject> ticketsOf(BackendStub stub, String table, JsonObject user) {
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonElement e : stub.db.getAsJsonArray(table)) {
            if (BackendStub.str(user, "uid").equals(BackendStub.str(e.getAsJsonObject(), "uid"))) {
                tickets.add(e.getAsJsonObject());
            }
        }
        return tickets;
    }

    private static java.util.Optional<JsonObject> earliestUnrated(BackendStub stub, String table, JsonObject user) {
        return ticketsOf(stub, table, user).stream()
                .filter(t -> FINISHED.equals(BackendStub.str(t, "state")))
                .min((a, b) -> BackendStub.str(a, "time").compareTo(BackendStub.str(b, "time")));
    }

    private static JsonObject boundHouse(JsonObject user, String houseId) throws BackendStub.Failure {
        for (JsonElement e : user.getAsJsonArray("houses")) {
            JsonObject house = e.getAsJsonObject();
            if (houseId != null && houseId.equals(BackendStub.str(house, "houseid")) && "Y".equals(BackendStub.str(house, "isbound"))) {
                return house;
            }
        }
        throw new BackendStub.Failure("3001", "您还未绑定该房产");
    }

    private static Object add(BackendStub stub, String table, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        JsonObject house = boundHouse(user, form.get("houseid"));
        String rtype = form.get("rtype");
        if (!"repair".equals(rtype) && !"complaint".equals(rtype) && !"advice".equals(rtype)) {
            throw new BackendStub.Failure("3002", "工单类型不正确");
        }
        JsonObject ticket = new JsonObject();
        ticket.addProperty("rid", (table.equals("repairs") ? "R" : "T") + NEXT_RID.getAndIncrement());
        ticket.addProperty("uid", BackendStub.str(user, "uid"));
        ticket.addProperty("houseid", form.get("houseid"));
        if (table.equals("thirdRepairs")) {
            ticket.addProperty("estateid", BackendStub.str(house, "communityid"));
        }
        for (String field : new String[]{"rtype", "rcontent", "rlocation", "phone", "radioname", "videoname"}) {
            ticket.addProperty(field, form.getOrDefault(field, ""));
        }
        String photos = form.get("photos");
        ticket.add("photos", photos == null || photos.isEmpty() ? new JsonArray() : JsonParser.parseString(photos).getAsJsonArray());
        ticket.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        ticket.addProperty("state", SUBMITTED);
        ticket.addProperty("score", "");
        ticket.addProperty("comment", "");
        stub.db.getAsJsonArray(table).add(ticket);
        return BackendStub.pick(ticket, "rid");
    }

    /** The user's tickets (of one house when houseId is given), newest first, one page of "size". */
    private static Object list(BackendStub stub, String table, Map<String, String> form, String houseId) throws BackendStub.Failure {
        List<JsonObject> tickets = ticketsOf(stub, table, user(stub, form));
        if (houseId != null || table.equals("thirdRepairs")) {
            tickets.removeIf(t -> !String.valueOf(houseId).equals(BackendStub.str(t, "houseid")));
        }
        tickets.sort((a, b) -> BackendStub.str(b, "time").compareTo(BackendStub.str(a, "time")));
        int size = form.containsKey("size") ? Integer.parseInt(form.get("size")) : tickets.size();
        JsonArray page = new JsonArray();
        for (JsonObject t : tickets.subList(0, Math.min(size, tickets.size()))) {
            page.add(BackendStub.pick(t, LIST_FIELDS));
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }

    private static JsonObject find(BackendStub stub, String table, Map<String, String> form, String estateId) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        for (JsonObject t : ticketsOf(stub, table, user)) {
            if (BackendStub.str(t, "rid").equals(form.get("rid"))
                    && (estateId == null || estateId.equals(BackendStub.str(t, "estateid")))) {
                return t;
            }
        }
        throw new BackendStub.Failure("3003", "工单不存在");
    }

    private static Object detail(BackendStub stub, String table, Map<String, String> form, String estateId) throws BackendStub.Failure {
        if (table.equals("thirdRepairs") && estateId == null) {
            throw new BackendStub.Failure("3003", "工单不存在");
        }
        return BackendStub.pick(find(stub, table, form, estateId), LIST_FIELDS);
    }

    private static Object rate(BackendStub stub, String table, Map<String, String> form) throws BackendStub.Failure {
        JsonObject ticket = find(stub, table, form, null);
        if (!FINISHED.equals(BackendStub.str(ticket, "state"))) {
            throw new BackendStub.Failure("3004", "该工单不能评价");
        }
        int score;
        try {
            score = Integer.parseInt(form.get("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new BackendStub.Failure("3005", "请选择评分");
        }
        ticket.addProperty("score", String.valueOf(score));
        ticket.addProperty("comment", form.getOrDefault("content", ""));
        ticket.addProperty("state", RATED);
        return BackendStub.pick(ticket, "rid");
    }
}
