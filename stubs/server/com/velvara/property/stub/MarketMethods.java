// Market and travel methods of the backend stand-in, seeded from /market.json into the stub's db:
// market orders ("marketOrders", keyed by order_id and the market user_id) with their after-sale
// applications ("afterSales"), and tours ("tours") with the users' tour orders ("tourOrders").
// The market service answers in its own form {"status":..,"data":..}, not in the envelope.
// A tour order is "0" unpaid, "1" paid, "2" cancelled.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class MarketMethods {

    static final String ALIPAY_PARTNER = "2088000000000001";
    static final String WECHAT_PARTNER = "1230000001";
    private static final SecureRandom RANDOM = new SecureRandom();

    private MarketMethods() {
    }

    public static void register(BackendStub stub) {
        reseed(stub);
        stub.register("market.pay", form -> marketPay(stub, form));
        stub.register("market.submitAfterSale", form -> submitAfterSale(stub, form));
        stub.register("travel.travelList", form -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("tours")) {
                list.add(BackendStub.pick(e.getAsJsonObject(), "rid", "tourtitle", "status"));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        stub.register("travel.travelDetailLive", form -> {
            JsonObject tour = stub.findBy("tours", "rid", form.get("tourid"));
            if (tour == null) {
                throw new BackendStub.Failure("3001", "该旅游线路不存在");
            }
            return tour.deepCopy();
        });
        stub.register("travel.travelOrderList", form -> {
            String uid = BackendStub.str(user(stub, form), "uid");
            JsonArray list = new JsonArray();
            for (JsonElement e : stub.db.getAsJsonArray("tourOrders")) {
                if (uid.equals(BackendStub.str(e.getAsJsonObject(), "uid"))) {
                    list.add(BackendStub.pick(e.getAsJsonObject(), "orderid", "orderno", "linename", "price",
                            "adultnum", "childnum", "ordertime", "orderstatus"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        stub.register("travel.payTravelFee", form -> tourPayParams(stub, form));
        stub.register("travel.payTravelMaintenanceFee", form -> tourPayParams(stub, form));
        stub.register("travel.prepareTravelPayment", form -> {
            unpaidTourOrder(stub, form, BackendStub.str(user(stub, form), "uid")).addProperty("orderstatus", "1");
            return new JsonObject();
        });
        stub.register("travel.cancelTravelJoin", form -> {
            String uid = BackendStub.str(user(stub, form), "uid");
            if (!uid.equals(form.get("userid"))) {
                throw new BackendStub.Failure("3004", "只能取消自己的订单");
            }
            unpaidTourOrder(stub, form, uid).addProperty("orderstatus", "2");
            return new JsonObject();
        });
    }

    /** Puts the seed of /market.json back, dropping whatever was stored since. */
    public static void reseed(BackendStub stub) {
        InputStream in = MarketMethods.class.getResourceAsStream("/market.json");
        if (in == null) {
            throw new IllegalStateException("market.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (stub.db) {
                for (String table : new String[]{"marketOrders", "afterSales", "tours", "tourOrders"}) {
                    stub.db.add(table, seed.getAsJsonArray(table));
                }
            }
            stub.addImages(seed.getAsJsonObject("images"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read market.json", e);
        }
    }

    // ---- market (own reply form) -------------------------------------------------------------

    /** payType "1": the Alipay order string; "2": the WeChat pay fields; status false otherwise. */
    private static BackendStub.Raw marketPay(BackendStub stub, Map<String, String> form) {
        JsonObject order = marketOrder(stub, form.get("order_id"), form.get("user_id"));
        JsonObject data;
        if (order != null && "1".equals(form.get("payType"))) {
            data = new JsonObject();
            data.addProperty("payUrl", alipayOrder(BackendStub.str(order, "order_no"), BackendStub.str(order, "subject"),
                    BackendStub.str(order, "total")));
        } else if (order != null && "2".equals(form.get("payType"))) {
            data = wechatFields(order);
        } else {
            return marketReply(false, null);
        }
        return marketReply(true, data);
    }

    /** Stores the application (imgs: the keys of stored photos) with the user's order. */
    private static BackendStub.Raw submitAfterSale(BackendStub stub, Map<String, String> form) {
        JsonObject order = marketOrder(stub, form.get("of_id"), form.get("user_id"));
        String reason = form.get("reason");
        if (order == null || reason == null || reason.isEmpty()) {
            return marketReply(false, null);
        }
        JsonArray imgs = new JsonArray();
        String keys = form.get("imgs");
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys.split(",")) {
                if (stub.object(key) == null) {
                    return marketReply(false, null);
                }
                imgs.add(key);
            }
        }
        JsonObject application = new JsonObject();
        application.addProperty("of_id", form.get("of_id"));
        application.addProperty("user_id", form.get("user_id"));
        application.addProperty("reason", reason);
        application.addProperty("content", form.get("content"));
        application.add("imgs", imgs);
        application.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        stub.db.getAsJsonArray("afterSales").add(application);
        return marketReply(true, null);
    }

    private static JsonObject marketOrder(BackendStub stub, String orderId, String userId) {
        JsonObject order = stub.findBy("marketOrders", "order_id", orderId);
        return order != null && BackendStub.str(order, "user_id").equals(userId) ? order : null;
    }

    private static BackendStub.Raw marketReply(boolean status, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (data != null) {
            reply.add("data", data);
        }
        return new BackendStub.Raw(200, reply);
    }

    // ---- travel ------------------------------------------------------------------------------

    /** paytype "alipay": payparam is the Alipay order string; "wechat": the WeChat fields as JSON. */
    private static JsonObject tourPayParams(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject order = unpaidTourOrder(stub, form, BackendStub.str(user(stub, form), "uid"));
        String paytype = form.get("paytype");
        JsonObject data = new JsonObject();
        data.addProperty("paytype", paytype);
        if ("alipay".equals(paytype)) {
            data.addProperty("payparam", alipayOrder(BackendStub.str(order, "orderno"), BackendStub.str(order, "linename"),
                    BackendStub.str(order, "price")));
        } else if ("wechat".equals(paytype)) {
            data.addProperty("payparam", wechatFields(order).toString());
        } else {
            throw new BackendStub.Failure("3005", "不支持的支付方式");
        }
        return data;
    }

    /** The user's tour order named by orderid and orderno, if it waits for payment. */
    private static JsonObject unpaidTourOrder(BackendStub stub, Map<String, String> form, String uid)
            throws BackendStub.Failure {
        JsonObject order = stub.findBy("tourOrders", "orderid", form.get("orderid"));
        if (order == null || !uid.equals(BackendStub.str(order, "uid"))
                || !BackendStub.str(order, "orderno").equals(form.get("orderno"))) {
            throw new BackendStub.Failure("3002", "订单不存在");
        }
        if (!"0".equals(BackendStub.str(order, "orderstatus"))) {
            throw new BackendStub.Failure("3003", "该订单不是待付款订单");
        }
        return order;
    }

    static JsonObject user(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(BackendStub.str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        return user;
    }

    // ---- pay parameters ----------------------------------------------------------------------

    static String alipayOrder(String orderNo, String subject, String total) {
        String content = "partner=\"" + ALIPAY_PARTNER + "\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + total + "\"";
        return content + "&sign=\"" + BackendStub.md5Hex(content.getBytes(StandardCharsets.UTF_8)) + "\"";
    }

    /** A new prepay id for the order (kept on it as "prepayid"), with its signed pay fields. */
    static JsonObject wechatFields(JsonObject order) {
        byte[] nonce = new byte[8];
        RANDOM.nextBytes(nonce);
        String noncestr = BackendStub.md5Hex(nonce).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayid = "wx" + BackendStub.md5Hex((order.toString() + noncestr).getBytes(StandardCharsets.UTF_8)).substring(0, 26);
        order.addProperty("prepayid", prepayid);
        JsonObject fields = new JsonObject();
        fields.addProperty("partnerid", WECHAT_PARTNER);
        fields.addProperty("prepayid", prepayid);
        fields.addProperty("noncestr", noncestr);
        fields.addProperty("timestamp", timestamp);
        String signed = "noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + WECHAT_PARTNER + "&prepayid=" + prepayid
                + "&timestamp=" + timestamp;
        fields.addProperty("sign", BackendStub.md5Hex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
        return fields;
    }
}
