// Rental listings of the backend stand-in ("rental.*"), seeded from /rental.json into the stub's db
// as "rentalListings". checkstatus: 0 waiting for review, 1 passed, 2 refused; a released listing
// waits for review.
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class RentalMethods {

    private static final String TABLE = "rentalListings";
    /** The fields of a released listing, as RentalCenterReleaseRequestEntity sends them. */
    private static final String[] FIELDS = {"releasetype", "rentalmode", "city", "communityid", "ownername", "sex",
            "tel", "building", "unit", "roomno", "room", "parlor", "washroom", "area", "floor", "storey", "face",
            "decoration", "buildingyear", "propertytype", "propertyyear", "price", "paymentmode", "allocation", "describes"};
    private static final AtomicInteger NEXT_ID = new AtomicInteger(3201);

    private RentalMethods() {
    }

    static void register(BackendStub stub) {
        reseed(stub);
        // The passed listings of the community (an empty id: of any community, in the city when one is given),
        // of the release type when one is given.
        stub.register("rental.houseRecommend", form -> {
            String communityId = form.get("communityid");
            String type = form.get("releasetype");
            String city = form.get("city");
            return listReply(stub, l -> communityId != null
                    && (communityId.isEmpty() || communityId.equals(BackendStub.str(l, "communityid")))
                    && (city == null || city.equals(BackendStub.str(l, "city")))
                    && (type == null || type.isEmpty() || type.equals(BackendStub.str(l, "releasetype")))
                    && l.get("checkstatus").getAsInt() == 1);
        });
        stub.register("rental.releaseRental", form -> release(stub, form));
        stub.register("rental.rentalCenterInfo", form -> {
            String uid = BackendStub.str(user(stub, form), "uid");
            return listReply(stub, l -> uid.equals(BackendStub.str(l, "uid")));
        });
        stub.register("rental.rentalDetail", form -> {
            String uid = BackendStub.str(user(stub, form), "uid");
            String rid = form.get("rid");
            synchronized (stub.db) {
                for (Iterator<JsonElement> it = stub.db.getAsJsonArray(TABLE).iterator(); it.hasNext(); ) {
                    JsonObject listing = it.next().getAsJsonObject();
                    if (uid.equals(BackendStub.str(listing, "uid")) && rid != null && rid.equals(BackendStub.str(listing, "houseid"))) {
                        it.remove();
                        JsonObject data = new JsonObject();
                        data.addProperty("rid", rid);
                        return data;
                    }
                }
            }
            throw new BackendStub.Failure("5001", "没有该房源");
        });
    }

    /** Puts the seed listings of /rental.json back, dropping any released since. */
    public static void reseed(BackendStub stub) {
        InputStream in = RentalMethods.class.getResourceAsStream("/rental.json");
        if (in == null) {
            throw new IllegalStateException("rental.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            stub.addImages(seed.getAsJsonObject("images"));
            synchronized (stub.db) {
                stub.db.add(TABLE, seed.getAsJsonArray("listings"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read rental.json", e);
        }
    }

    /** A copy of the stored listing with that houseid (all its fields), or null. */
    public static JsonObject listing(BackendStub stub, String houseId) {
        synchronized (stub.db) {
            JsonObject found = stub.findBy(TABLE, "houseid", houseId);
            return found == null ? null : found.deepCopy();
        }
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

    /** {list: the listings that pass, newest first}. */
    private static JsonObject listReply(BackendStub stub, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (stub.db) {
            for (JsonElement e : stub.db.getAsJsonArray(TABLE)) {
                if (filter.test(e.getAsJsonObject())) {
                    found.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        found.sort((a, b) -> BackendStub.str(b, "time").compareTo(BackendStub.str(a, "time")));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject release(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        String type = form.get("releasetype");
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new BackendStub.Failure("5002", "发布类型不正确");
        }
        JsonObject community = stub.findBy("communities", "communityid", form.get("communityid"));
        if (community == null) {
            throw new BackendStub.Failure("5003", "小区不存在");
        }
        if (form.getOrDefault("roomno", "").isEmpty() || form.getOrDefault("price", "").isEmpty()) {
            throw new BackendStub.Failure("5004", "房号和价格不能为空");
        }
        JsonObject listing = new JsonObject();
        listing.addProperty("houseid", "H" + NEXT_ID.getAndIncrement());
        listing.addProperty("uid", BackendStub.str(user, "uid"));
        for (String field : FIELDS) {
            listing.addProperty(field, form.getOrDefault(field, ""));
        }
        listing.addProperty("communityname", BackendStub.str(community, "communityname"));
        String photos = form.get("photos");
        listing.add("photos", photos == null || photos.isEmpty() ? new JsonArray() : JsonParser.parseString(photos).getAsJsonArray());
        listing.addProperty("checkstatus", 0);
        listing.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        synchronized (stub.db) {
            stub.db.getAsJsonArray(TABLE).add(listing);
        }
        return listing.deepCopy();
    }
}
