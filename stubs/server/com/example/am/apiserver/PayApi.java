/*
 * Registers payment endpoints on the ApiServer that read and write JSON lists in server.state.
 * getJuhe and stageList return copies of the vendor's settings with vendorId removed.
 * createScanpay, alipayQrcode and alipayQr check the payment code and limits, then add an order
 * through newOrder. queryOrder reads an order back, falls back to bonusReturns, and reports the
 * last open reward for the order's bill. Each order's bill and trade numbers share one id from
 * state.nextId, prefixed B and T. Nothing is sent to Alipay: the QR code is built locally from the
 * trade number.
 */
package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collecting money: the vendor's aggregate-payment settings ("juhe"), its HuaBei instalment
 * packages ("stages"), orders created by scanning the customer's code or by showing a QR code, and
 * the order status the app polls. Orders start unpaid; only a test marks one paid.
 */
class PayApi {
    /** Alipay payment codes: 16 to 24 digits starting with 25 to 30. */
    private static final String AUTH_CODE = "(2[5-9]|30)\\d{14,22}";

    static void register(ApiServer server) {
        server.api("getJuhe", r -> {
            JsonObject juhe = server.state.find("juhe", "vendorId", r.str("vendorId"));
            if (juhe == null) {
                juhe = new JsonObject();
                juhe.addProperty("beEnabledJuhe", "0");
                juhe.addProperty("beEnabled", false);
                return juhe;
            }
            juhe = juhe.deepCopy();
            juhe.remove("vendorId");
            return juhe;
        });
        server.api("createScanpay", r -> {
            JsonObject juhe = server.state.find("juhe", "vendorId", r.str("vendorId"));
            if (juhe == null || !"1".equals(juhe.get("beEnabledJuhe").getAsString())) {
                throw new ApiError("未开通聚合支付");
            }
            int amount = r.num("amount");
            if (amount <= 0 || amount < juhe.get("capitalMin").getAsInt() || amount > juhe.get("capitalMax").getAsInt()) {
                throw new ApiError("收款金额超出限额");
            }
            String authCode = authCode(r);
            JsonObject order = newOrder(server.state, r, r.str("userId"), "zfb");
            for (String key : new String[]{"fqAmount", "fqSourceAmount", "totalAmount"}) {
                order.addProperty(key, amount);
            }
            order.addProperty("amount", amount);
            order.addProperty("clientPhone", r.str("clientPhone"));
            order.addProperty("vehicleSn", r.str("vehicleSn"));
            order.addProperty("authCode", authCode);
            JsonObject data = new JsonObject();
            data.add("outTradeNo", order.get("outTradeNo"));
            return data;
        });
        server.api("queryOrder", r -> {
            JsonObject order = server.state.find("orders", "outTradeNo", r.str("outTradeNo"));
            JsonObject bonusReturn = server.state.find("bonusReturns", "outTradeNo", r.str("outTradeNo"));
            if (order == null && bonusReturn != null) {
                // The trade that pays a claimed reward back before a refund (OrderApi.refund).
                JsonObject data = new JsonObject();
                data.addProperty("payStatus", bonusReturn.get("payStatus").getAsString());
                data.add("payResult", bonusReturn.get("payResult"));
                data.add("outTradeNo", bonusReturn.get("outTradeNo"));
                return data;
            }
            if (order == null) {
                throw new ApiError("订单不存在");
            }
            JsonObject reward = null;
            for (JsonObject x : server.state.all("rewards", x -> x.get("billId").getAsString().equals(order.get("billId").getAsString())
                    && x.get("status").getAsInt() == 0)) {
                reward = x;
            }
            JsonObject data = new JsonObject();
            data.addProperty("payStatus", order.get("payStatus").getAsString());
            data.add("payResult", order.get("payResult"));
            data.add("outTradeNo", order.get("outTradeNo"));
            data.add("tradeNo", order.get("outTradeNo"));
            data.addProperty("bonusCode", reward == null ? "0" : "1");
            data.addProperty("bonusAmount", reward == null ? 0 : reward.get("bonusMax").getAsInt());
            return data;
        });
        server.api("stageList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject stage : server.state.all("stages", s -> s.get("vendorId").getAsString().equals(r.str("vendorId")))) {
                JsonObject copy = stage.deepCopy();
                copy.remove("vendorId");
                list.add(copy);
            }
            return list;
        });
        server.api("alipayQrcode", r -> {
            JsonObject order = stageOrder(server.state, r);
            JsonObject data = new JsonObject();
            data.addProperty("qrCode", "https://qr.alipay.com/" + order.get("outTradeNo").getAsString());
            data.add("tradeNo", order.get("outTradeNo"));
            data.add("billId", order.get("billId"));
            return data;
        });
        server.api("alipayQr", r -> {
            if (!"bar_code".equals(r.str("scene"))) {
                throw new ApiError("不支持的支付场景");
            }
            String authCode = authCode(r);
            JsonObject order = stageOrder(server.state, r);
            order.addProperty("authCode", authCode);
            JsonObject data = new JsonObject();
            data.add("tradeNo", order.get("outTradeNo"));
            data.add("billId", order.get("billId"));
            return data;
        });
    }

    private static String authCode(ApiServer.Request r) throws ApiError {
        if (!r.str("authCode").matches(AUTH_CODE)) {
            throw new ApiError("付款码无效,请顾客刷新付款码后重试");
        }
        return r.str("authCode");
    }

    /** A HuaBei order for the period the request names in one of the vendor's packages. */
    private static JsonObject stageOrder(State state, ApiServer.Request r) throws ApiError {
        JsonObject stage = null;
        for (JsonObject s : state.all("stages", s -> s.get("vendorId").getAsString().equals(r.str("vendorId")))) {
            for (JsonElement d : s.getAsJsonArray("detail")) {
                JsonObject detail = d.getAsJsonObject();
                if (detail.get("fqId").getAsString().equals(r.str("fqSlnId"))
                        && detail.get("fqDetailId").getAsString().equals(r.str("fqSulotionDetailId"))
                        && detail.get("fqNum").getAsString().equals(r.str("fqNum"))) {
                    stage = s;
                }
            }
        }
        if (stage == null) {
            throw new ApiError("分期方案不存在");
        }
        if (r.num("billAmount") <= 0 || r.num("fqAmount") > r.num("fqLimit")) {
            throw new ApiError("花呗分期金额有误");
        }
        JsonObject order = newOrder(state, r, r.str("loginUserId"), "hb");
        order.addProperty("amount", r.num("billAmount"));
        for (String key : new String[]{"fqAmount", "fqSourceAmount", "bcAmount", "serviceFee", "totalAmount"}) {
            order.addProperty(key, r.num(key));
        }
        for (String key : new String[]{"fqNum", "fqType", "clientName", "clientPhone", "brand", "vehicleSn", "passId"}) {
            order.addProperty(key, r.str(key));
        }
        order.add("fqActiveTypeKey", stage.get("fqActiveTypeKey"));
        order.add("fqShowName", stage.get("fqShowName"));
        return order;
    }

    /** A new unpaid order of the vendor's store, added to the orders list. */
    private static JsonObject newOrder(State state, ApiServer.Request r, String userId, String payType) throws ApiError {
        JsonObject user = state.find("users", "userId", userId);
        JsonObject store = state.find("stores", "storeId", r.num("storeId"));
        if (user == null || store == null || !store.get("vendorId").getAsString().equals(r.str("vendorId"))
                || !user.get("vendorId").getAsString().equals(r.str("vendorId"))) {
            throw new ApiError("门店或员工信息有误");
        }
        String id = state.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("billId", "B" + id);
        order.addProperty("outTradeNo", "T" + id);
        order.addProperty("vendorId", r.str("vendorId"));
        order.addProperty("storeId", r.num("storeId"));
        order.addProperty("userId", userId);
        order.addProperty("payType", payType);
        order.addProperty("payStatus", 0);
        for (String key : new String[]{"bcAmount", "serviceFee", "txAmount"}) {
            order.addProperty(key, 0);
        }
        order.addProperty("fqNum", "");
        order.addProperty("fqType", "");
        order.addProperty("fqActiveTypeKey", 0);
        order.addProperty("fqShowName", "");
        order.addProperty("clientName", "");
        order.addProperty("brand", store.get("brand").getAsString());
        order.addProperty("buyerLogonId", "");
        order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        order.addProperty("payResult", "等待付款");
        order.addProperty("refundReason", "");
        order.addProperty("passId", "");
        state.list("orders").add(order);
        return order;
    }
}
