// The web screens' methods of the backend stand-in: a parking page's order ("parking.parkingFree"),
// stored in the stub's db as "parkingOrders" and answered with what the pay app needs.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebMethods {

    static final String PARTNER_ID = "velvara-parking";
    private static final AtomicInteger NEXT_ORDER_ID = new AtomicInteger(7001);

    private WebMethods() {
    }

    static void register(BackendStub stub) {
        stub.register("parking.parkingFree", form -> parkingFree(stub, form));
    }

    /** Stores the user's parking order under a new orderid; answers {paytype, orderid, orderno, payurl}. */
    private static JsonObject parkingFree(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = stub.findBy("users", "uid", form.get("uid"));
        String token = form.get("token");
        if (user == null || token == null || !token.equals(BackendStub.str(user, "token"))) {
            throw new BackendStub.Failure("1001", "登录已失效，请重新登录");
        }
        String paytype = form.get("paytype");
        String orderno = form.get("orderno");
        String totalmoney = form.get("totalmoney");
        if (!"alipay".equals(paytype) && !"wechat".equals(paytype)) {
            throw new BackendStub.Failure("5001", "不支持的支付方式");
        }
        if (orderno == null || orderno.isEmpty() || !isAmount(totalmoney)) {
            throw new BackendStub.Failure("5002", "订单信息有误");
        }
        String orderid = String.valueOf(NEXT_ORDER_ID.getAndIncrement());
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderid);
        order.addProperty("uid", BackendStub.str(user, "uid"));
        order.addProperty("orderno", orderno);
        order.addProperty("orderdesc", form.get("orderdesc"));
        order.addProperty("totalmoney", totalmoney);
        order.addProperty("paytype", paytype);
        order.addProperty("paid", "N");
        synchronized (stub.db) {
            if (!stub.db.has("parkingOrders")) {
                stub.db.add("parkingOrders", new JsonArray());
            }
            stub.db.getAsJsonArray("parkingOrders").add(order);
        }
        JsonObject data = new JsonObject();
        data.addProperty("paytype", paytype);
        data.addProperty("orderid", orderid);
        data.addProperty("orderno", orderno);
        data.addProperty("payurl", "alipay".equals(paytype) ? alipayOrder(order) : wechatOrder(order));
        return data;
    }

    private static boolean isAmount(String text) {
        try {
            return text != null && Double.parseDouble(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The Alipay order string of an order. */
    private static String alipayOrder(JsonObject order) {
        return String.format("partner=\"%s\"&out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%s\"", PARTNER_ID,
                BackendStub.str(order, "orderno"), BackendStub.str(order, "orderdesc"), BackendStub.str(order, "totalmoney"));
    }

    /** The WeChat prepay of an order, as JSON text {partnerid, prepayid, noncestr, timestamp, sign}. */
    private static String wechatOrder(JsonObject order) {
        JsonObject pay = new JsonObject();
        pay.addProperty("partnerid", PARTNER_ID);
        pay.addProperty("prepayid", "wx" + BackendStub.str(order, "orderid") + BackendStub.str(order, "orderno"));
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = String.format("noncestr=%s&partnerid=%s&prepayid=%s&timestamp=%s",
                BackendStub.str(pay, "noncestr"), PARTNER_ID, BackendStub.str(pay, "prepayid"), BackendStub.str(pay, "timestamp"));
        pay.addProperty("sign", BackendStub.md5Hex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase());
        return pay.toString();
    }

    /** A copy of the stored parking orders, oldest first. */
    public static JsonArray parkingOrders(BackendStub stub) {
        synchronized (stub.db) {
            return stub.db.has("parkingOrders") ? stub.db.getAsJsonArray("parkingOrders").deepCopy() : new JsonArray();
        }
    }
}
