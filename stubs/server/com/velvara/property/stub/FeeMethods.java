// Property-fee methods of the backend stand-in: each house's monthly fees ("fees": houseid, period,
// amount, paid "Y"/"N", paytime; seeded from fee.json) and the orders made to pay a house's unpaid
// fees ("feeOrders"), with their Alipay or WeChat pay parameters. Nothing is ever marked paid.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FeeMethods {

    private FeeMethods() {
    }

    static void register(BackendStub stub) {
        JsonObject seed = loadSeed();
        stub.db.add("fees", seed.getAsJsonArray("fees"));
        stub.db.add("feeOrders", seed.getAsJsonArray("feeOrders"));
        stub.register("fee.maintenanceQuery", form -> {
            JsonObject house = house(stub, form);
            List<JsonObject> unpaid = fees(stub, BackendStub.str(house, "houseid"), "N");
            JsonArray list = new JsonArray();
            unpaid.forEach(fee -> list.add(BackendStub.pick(fee, "period", "amount")));
            JsonObject data = new JsonObject();
            data.addProperty("housename", BackendStub.str(house, "housename"));
            data.addProperty("total", sum(unpaid));
            data.add("list", list);
            return data;
        });
        stub.register("fee.maintenanceFeeHistory", form -> {
            List<JsonObject> paid = fees(stub, BackendStub.str(house(stub, form), "houseid"), "Y");
            paid.sort((a, b) -> BackendStub.str(b, "paytime").compareTo(BackendStub.str(a, "paytime")));
            JsonArray list = new JsonArray();
            paid.forEach(fee -> list.add(BackendStub.pick(fee, "period", "amount", "paytime")));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        stub.register("fee.maintenanceFeeOrder", form -> {
            JsonObject house = house(stub, form);
            List<JsonObject> unpaid = fees(stub, BackendStub.str(house, "houseid"), "N");
            if (unpaid.isEmpty()) {
                throw new BackendStub.Failure("3001", "暂无待缴费用");
            }
            JsonArray orders = orders(stub);
            String seq = String.format(Locale.ROOT, "%04d", orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("orderid", "FO" + seq);
            order.addProperty("orderno", "F" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + seq);
            order.addProperty("uid", form.get("uid"));
            order.addProperty("houseid", BackendStub.str(house, "houseid"));
            order.addProperty("amount", sum(unpaid));
            order.addProperty("orderstatus", "0");
            orders.add(order);
            return BackendStub.pick(order, "orderid", "orderno");
        });
        stub.register("fee.maintenanceFeePayFor", form -> {
            String uid = BackendStub.str(FamilyMethods.sessionUser(stub, form), "uid");
            JsonObject order = stub.findBy("feeOrders", "orderid", form.get("orderid"));
            if (order == null || !uid.equals(BackendStub.str(order, "uid"))
                    || !BackendStub.str(order, "orderno").equals(form.get("orderno"))
                    || !"0".equals(BackendStub.str(order, "orderstatus"))) {
                throw new BackendStub.Failure("3002", "订单不存在");
            }
            String paytype = form.get("paytype");
            JsonObject data = new JsonObject();
            data.addProperty("paytype", paytype);
            if ("alipay".equals(paytype)) {
                data.addProperty("payparam", MarketMethods.alipayOrder(BackendStub.str(order, "orderno"), "物业费",
                        BackendStub.str(order, "amount")));
            } else if ("wechat".equals(paytype)) {
                data.addProperty("payparam", MarketMethods.wechatFields(order).toString());
            } else {
                throw new BackendStub.Failure("3003", "不支持的支付方式");
            }
            return data;
        });
    }

    /** The stored fee orders, oldest first (the live table). */
    public static JsonArray orders(BackendStub stub) {
        return stub.db.getAsJsonArray("feeOrders");
    }

    /** The session user's house named by houseid. */
    private static JsonObject house(BackendStub stub, Map<String, String> form) throws BackendStub.Failure {
        for (JsonElement e : FamilyMethods.sessionUser(stub, form).getAsJsonArray("houses")) {
            JsonObject house = e.getAsJsonObject();
            String id = BackendStub.str(house, "houseid");
            if (id != null && !id.isEmpty() && id.equals(form.get("houseid"))) {
                return house;
            }
        }
        throw new BackendStub.Failure("3004", "房屋不存在");
    }

    /** The house's fees whose paid is "Y" or "N", in seed order. */
    private static List<JsonObject> fees(BackendStub stub, String houseid, String paid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : stub.db.getAsJsonArray("fees")) {
            JsonObject fee = e.getAsJsonObject();
            if (houseid.equals(BackendStub.str(fee, "houseid")) && paid.equals(BackendStub.str(fee, "paid"))) {
                found.add(fee);
            }
        }
        return found;
    }

    private static String sum(List<JsonObject> fees) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject fee : fees) {
            total = total.add(new BigDecimal(BackendStub.str(fee, "amount")));
        }
        return total.setScale(2).toPlainString();
    }

    private static JsonObject loadSeed() {
        InputStream in = FeeMethods.class.getResourceAsStream("/fee.json");
        if (in == null) {
            throw new IllegalStateException("fee.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fee.json", e);
        }
    }
}
