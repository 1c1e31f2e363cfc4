// Market and travel methods of the backend stand-in, seeded from /market.json into the stub's db:
// market orders ("marketOrders", keyed by order_id and the market user_id) with their after-sale
// applications ("afterSales"), and tours ("tours", with their joiners, protocols and live comments)
// with the users' tour orders ("tourOrders").
// The market service answers in its own form {"status":..,"data":..}, not in the envelope.
// A tour order is "0" unpaid, "1" paid, "2" cancelled, "3" refunding.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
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
        stub.register("travel.travelDetailJoin", form -> BackendStub.pick(tour(stub, form.get("tourid")),
                "tourtitle", "tourname", "starttime", "adultprice", "childprice", "joiners"));
        stub.register("travel.travelJoiners", form -> joinTour(stub, form));
        stub.register("travel.travelProtocolList", form -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : tour(stub, form.get("rid")).getAsJsonArray("protocols")) {
                JsonObject protocol = e.getAsJsonObject().deepCopy();
                protocol.addProperty("url", BackendStub.str(protocol, "url").replace("{server}", stub.url()));
                list.add(protocol);
            }
            return BackendStub.listReply(list);
        });
        stub.register("travel.travelLiveComments", form -> BackendStub.listReply(comments(tour(stub, form.get("tourid")))));
        stub.register("travel.commentTravel", form -> addComment(stub, form, null));
        stub.register("travel.replyTravel", form -> {
            JsonObject replied = null;
            for (JsonElement e : comments(tour(stub, form.get("tourid")))) {
                if (e.getAsJsonObject().get("rid").getAsString().equals(form.get("commentid"))) {
                    replied = e.getAsJsonObject();
                }
            }
            if (replied == null) {
                throw new BackendStub.Failure("3007", "评论不存在");
            }
            return addComment(stub, form, BackendStub.str(replied, "nickname"));
        });
        stub.register("travel.travelOrderDetail", form -> BackendStub.pick(userTourOrder(stub, form), "orderid", "orderno",
                "linename", "price", "adultnum", "childnum", "ordertime", "orderstatus"));
        stub.register("travel.refundTravelOrder", form -> {
            JsonObject order = userTourOrder(stub, form);
            if (!"1".equals(BackendStub.str(order, "orderstatus"))) {
                throw new BackendStub.Failure("3008", "该订单不能退款");
            }
            order.addProperty("orderstatus", "3");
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

    private static JsonObject tour(BackendStub stub, String rid) throws BackendStub.Failure {
        JsonObject tour = stub.findBy("tours", "rid", rid);
        if (tour == null) {
            throw new BackendStub.Failure("3001", "该旅游线路不存在");
        }
        return tour;
    }

    private static JsonArray comments(JsonObject tour) {
        if (!tour.has("comments")) {
            tour.add("comments", new JsonArray());
        }
        return tour.getAsJsonArray("comments");
    }

    /** Stores a new unpaid order of the signed-in user for the tour, who joins its joiners. */
    private static JsonObject joinTour(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        JsonObject tour = tour(stub, form.get("tourid"));
        int adults = count(form.get("adultnum"));
        int children = count(form.get("childnum"));
        if (adults + children == 0) {
            throw new BackendStub.Failure("3006", "请填写出游人数");
        }
        BigDecimal price = new BigDecimal(BackendStub.str(tour, "adultprice")).multiply(BigDecimal.valueOf(adults))
                .add(new BigDecimal(BackendStub.str(tour, "childprice")).multiply(BigDecimal.valueOf(children)));
        JsonArray orders = stub.db.getAsJsonArray("tourOrders");
        int serial = 601 + orders.size();
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "TO" + serial);
        order.addProperty("orderno", "T" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + "0" + serial);
        order.addProperty("uid", BackendStub.str(user, "uid"));
        order.addProperty("rid", BackendStub.str(tour, "rid"));
        order.addProperty("linename", BackendStub.str(tour, "tourname"));
        order.addProperty("price", price.setScale(2).toPlainString());
        order.addProperty("adultnum", String.valueOf(adults));
        order.addProperty("childnum", String.valueOf(children));
        order.addProperty("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
        order.addProperty("orderstatus", "0");
        orders.add(order);
        JsonObject joiner = new JsonObject();
        joiner.addProperty("name", BackendStub.str(user, "nickname"));
        tour.getAsJsonArray("joiners").add(joiner);
        return BackendStub.pick(order, "orderid", "orderno", "linename", "price", "adultnum", "childnum", "ordertime",
                "orderstatus");
    }

    private static int count(String value) throws BackendStub.Failure {
        try {
            int n = value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
            if (n < 0) {
                throw new NumberFormatException(value);
            }
            return n;
        } catch (NumberFormatException e) {
            throw new BackendStub.Failure("1002", "参数错误");
        }
    }

    /** Stores the signed-in user's comment on the tour (a reply when replyname is set). */
    private static JsonObject addComment(BackendStub stub, Map<String, String> form, String replyname)
            throws BackendStub.Failure {
        JsonObject user = user(stub, form);
        JsonObject tour = tour(stub, form.get("tourid"));
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendStub.Failure("1002", "请输入评论内容");
        }
        JsonArray comments = comments(tour);
        JsonObject comment = new JsonObject();
        comment.addProperty("rid", BackendStub.str(tour, "rid") + "C" + (comments.size() + 1));
        comment.addProperty("nickname", BackendStub.str(user, "nickname"));
        if (replyname != null) {
            comment.addProperty("replyname", replyname);
        }
        comment.addProperty("content", content);
        comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        comments.add(comment);
        tour.addProperty("sumcomment", String.valueOf(Integer.parseInt(BackendStub.str(tour, "sumcomment")) + 1));
        return new JsonObject();
    }

    /** The signed-in user's tour order with the form's orderid. */
    private static JsonObject userTourOrder(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        JsonObject order = stub.findBy("tourOrders", "orderid", form.get("orderid"));
        if (order == null || !BackendStub.str(user(stub, form), "uid").equals(BackendStub.str(order, "uid"))) {
            throw new BackendStub.Failure("3002", "订单不存在");
        }
        return order;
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
        // The sign is an MD5 of the order string alone, so the string only has the shape of an
        // Alipay mobile order. Alipay signs such a string with the merchant's private key, or for
        // MD5 with a merchant key added before hashing, so Alipay would refuse this sign.
        return content + "&sign=\"" + BackendStub.md5Hex(content.getBytes(StandardCharsets.UTF_8)) + "\"";
    }

    /** A new prepay id for the order (kept on it as "prepayid"), with its signed pay fields. */
    static JsonObject wechatFields(JsonObject order) {
        byte[] nonce = new byte[8];
        RANDOM.nextBytes(nonce);
        String noncestr = BackendStub.md5Hex(nonce).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id is a hash of the order and nonce, where WeChat Pay issues it from its
        // unified order call. It is stored on the order on every call, replacing the previous one.
        String prepayid = "wx" + BackendStub.md5Hex((order.toString() + noncestr).getBytes(StandardCharsets.UTF_8)).substring(0, 26);
        order.addProperty("prepayid", prepayid);
        JsonObject fields = new JsonObject();
        fields.addProperty("partnerid", WECHAT_PARTNER);
        fields.addProperty("prepayid", prepayid);
        fields.addProperty("noncestr", noncestr);
        fields.addProperty("timestamp", timestamp);
        // The sign is the uppercase MD5 of these fields alone. WeChat Pay's app signature also
        // takes the appid and appends the merchant's API key before hashing, so WeChat would
        // refuse these fields.
        String signed = "noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + WECHAT_PARTNER + "&prepayid=" + prepayid
                + "&timestamp=" + timestamp;
        fields.addProperty("sign", BackendStub.md5Hex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
        return fields;
    }
}
