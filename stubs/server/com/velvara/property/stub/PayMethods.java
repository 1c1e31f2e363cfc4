// Stand-in for the bank pay gateway (a billing service outside the app) of the pay SDK's PayConfig,
// served on the backend stand-in's server: the EBiz servlet takes a pay form (POST) and answers
// Base64 of GBK JSON with a prepay for an order it holds (seeded from /pay.json); a GET is the WAP
// pay page of an order. Nothing is ever marked paid.
package com.velvara.property.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import static com.velvara.property.stub.BackendStub.str;

final class PayMethods {
    /** PayConfig's ebizUrl path below its WAP host. */
    static final String EBIZ_PATH = "/ICBCWAPBank/servlet/ICBCWAPEBizServlet";

    private PayMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = loadSeed();
        stub.db.add("payOrders", seed.getAsJsonArray("orders"));
        stub.db.add("payPrepays", new JsonArray());
        String partnerId = str(seed.getAsJsonObject("merchant"), "partnerid");
        stub.serve(EBIZ_PATH, ex -> {
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = BackendStub.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject reply;
                synchronized (stub.db) {
                    reply = prepay(stub, partnerId, form);
                }
                byte[] gbk = reply.toString().getBytes(Charset.forName("GBK"));
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                BackendStub.send(ex, 200, Base64.getMimeEncoder().encode(gbk));
            } else {
                payPage(stub, ex);
            }
        });
    }

    /**
     * The gateway's answer to a pay form: tranErrorCode "0" with a new prepay id (and, for WeChat
     * Pay "23", the fields WeChat signs), or a non-zero code with tranErrorDisplayMSg.
     */
    private static JsonObject prepay(BackendStub stub, String partnerId, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        try {
            JsonObject order = stub.findBy("payOrders", "orderid", form.get("orderId"));
            if (order == null) {
                throw new BackendStub.Failure("9001", "订单不存在");
            }
            if (!str(order, "amount").equals(form.get("amount"))) {
                throw new BackendStub.Failure("9002", "订单金额不符");
            }
            String payType = form.get("payType");
            if (!"23".equals(payType) && !"24".equals(payType)) {
                throw new BackendStub.Failure("9003", "不支持的支付方式");
            }
            String prepayId = ("23".equals(payType) ? "wx" : "ali") + UUID.randomUUID().toString().replace("-", "");
            JsonObject prepay = new JsonObject();
            prepay.addProperty("orderid", str(order, "orderid"));
            prepay.addProperty("paytype", payType);
            prepay.addProperty("prepayid", prepayId);
            stub.db.getAsJsonArray("payPrepays").add(prepay);

            reply.addProperty("tranErrorCode", "0");
            reply.addProperty("prepayid", prepayId);
            if ("23".equals(payType)) {
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                reply.addProperty("partnerid", partnerId);
                reply.addProperty("noncestr", nonce);
                reply.addProperty("timestamp", timestamp);
                reply.addProperty("sign", BackendStub.md5Hex(("noncestr=" + nonce + "&partnerid=" + partnerId
                        + "&prepayid=" + prepayId + "&timestamp=" + timestamp).getBytes(StandardCharsets.UTF_8)).toUpperCase());
            }
        } catch (BackendStub.Failure f) {
            reply.addProperty("tranErrorCode", f.code);
            reply.addProperty("tranErrorDisplayMSg", f.getMessage());
        }
        return reply;
    }

    /** GET: the WAP pay page of the query's order, showing it unpaid. */
    private static void payPage(BackendStub stub, HttpExchange ex) throws IOException {
        Map<String, String> query = BackendStub.parseForm(ex.getRequestURI().getRawQuery());
        JsonObject order;
        synchronized (stub.db) {
            order = stub.record("payOrders", "orderid", query.get("orderId"));
        }
        String body = order == null ? "<p>订单不存在</p>"
                : "<h3>" + str(order, "shopname") + "</h3><p>订单号：" + str(order, "orderid") + "</p><p>金额：￥"
                + str(order, "amount") + "</p><p>状态：" + ("unpaid".equals(str(order, "status")) ? "未支付" : str(order, "status")) + "</p>";
        ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        BackendStub.send(ex, order == null ? 404 : 200, ("<html><head><meta charset=\"utf-8\"><title>网上支付</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject loadSeed() {
        InputStream in = PayMethods.class.getResourceAsStream("/pay.json");
        if (in == null) {
            throw new IllegalStateException("pay.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read pay.json", e);
        }
    }
}
