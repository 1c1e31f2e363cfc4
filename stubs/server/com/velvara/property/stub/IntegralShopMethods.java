// Points-shop methods of the backend stand-in, seeded from /integralshop.json: the product types,
// the products (kept in the stub's db as "integralProducts", since an exchange counts a buyer) and
// their comments. An exchange spends the signed-in user's points and is stored in "integralOrders".
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class IntegralShopMethods {

    private final BackendStub stub;
    private final JsonObject seed = load();

    private IntegralShopMethods(BackendStub stub) {
        this.stub = stub;
    }

    /** Registers the methods over the shop as seeded (see reseed). */
    public static void register(BackendStub stub) {
        IntegralShopMethods m = new IntegralShopMethods(stub);
        m.reseed();
        stub.addImages(m.seed.getAsJsonObject("images"));
        stub.register("integralShop.integralShopTypes", form -> BackendStub.listReply(m.seed.getAsJsonArray("types")));
        stub.register("integralShop.integralShopList", form -> m.page(form.get("typeid"), null, form.get("size")));
        stub.register("integralShop.integralShopPage", form -> {
            JsonObject after = m.product(form.get("pidt"));
            return m.page(BackendStub.str(after, "typeid"), form.get("pidt"), form.get("size"));
        });
        stub.register("integralShop.integralShopDetail", form -> m.product(form.get("rid")).deepCopy());
        stub.register("integralShop.commentList", form -> m.comments(form.get("rid")));
        stub.register("integralShop.integralShopExchange", m::exchange);
    }

    /** Puts the seed products back and drops the stored orders, giving their points back to their users. */
    private void reseed() {
        synchronized (stub.db) {
            JsonArray orders = stub.db.getAsJsonArray("integralOrders");
            if (orders != null) {
                for (JsonElement e : orders) {
                    JsonObject user = stub.findBy("users", "uid", BackendStub.str(e.getAsJsonObject(), "uid"));
                    int spent = Integer.parseInt(BackendStub.str(e.getAsJsonObject(), "integralvalue"));
                    user.addProperty("integralnum", String.valueOf(points(user) + spent));
                }
            }
            stub.db.add("integralOrders", new JsonArray());
            stub.db.add("integralProducts", seed.getAsJsonArray("products").deepCopy());
        }
    }

    /** Up to size products of the type, in seed order; with a cursor, only those after that product. */
    private JsonObject page(String typeid, String after, String size) throws BackendStub.Failure {
        int limit;
        try {
            limit = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            throw new BackendStub.Failure("1002", "参数错误");
        }
        JsonArray list = new JsonArray();
        boolean started = after == null;
        for (JsonElement e : stub.db.getAsJsonArray("integralProducts")) {
            JsonObject product = e.getAsJsonObject();
            if (!started) {
                started = after.equals(BackendStub.str(product, "rid"));
            } else if (list.size() < limit && typeid != null && typeid.equals(BackendStub.str(product, "typeid"))) {
                list.add(BackendStub.pick(product, "rid", "title", "integralvalue"));
            }
        }
        return BackendStub.listReply(list);
    }

    private JsonObject product(String rid) throws BackendStub.Failure {
        JsonObject product = stub.findBy("integralProducts", "rid", rid);
        if (product == null) {
            throw new BackendStub.Failure("3001", "商品不存在");
        }
        return product;
    }

    /** The product's comments, newest first. */
    private JsonObject comments(String rid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("productrid").getAsString().equals(rid)) {
                found.add(BackendStub.pick(e.getAsJsonObject(), "sheadphoto", "snickname", "stime", "sconent", "levelscore"));
            }
        }
        found.sort(Comparator.comparing((JsonObject c) -> BackendStub.str(c, "stime")).reversed());
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return BackendStub.listReply(list);
    }

    /** OrderEntity: the new order and the user's points left. */
    private JsonObject exchange(Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = FamilyMethods.sessionUser(stub, form);
        JsonObject product = product(form.get("rid"));
        int price = Integer.parseInt(BackendStub.str(product, "integralvalue"));
        int left = points(user) - price;
        if (left < 0) {
            throw new BackendStub.Failure("3002", "积分不足");
        }
        user.addProperty("integralnum", String.valueOf(left));
        product.addProperty("usenum", String.valueOf(Integer.parseInt(BackendStub.str(product, "usenum")) + 1));
        JsonArray orders = stub.db.getAsJsonArray("integralOrders");
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "IO" + (1001 + orders.size()));
        order.addProperty("uid", BackendStub.str(user, "uid"));
        order.addProperty("rid", BackendStub.str(product, "rid"));
        order.addProperty("integralvalue", String.valueOf(price));
        orders.add(order);
        JsonObject reply = BackendStub.pick(order, "orderid");
        reply.addProperty("integralnum", String.valueOf(left));
        return reply;
    }

    private static int points(JsonObject user) {
        String points = BackendStub.str(user, "integralnum");
        return points == null || points.isEmpty() ? 0 : Integer.parseInt(points);
    }

    private static JsonObject load() {
        try (InputStream in = IntegralShopMethods.class.getResourceAsStream("/integralshop.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read integralshop.json", e);
        }
    }
}
