/*
 * Registers the sign-up endpoints over lists in server.state. An activation request (newAuthPay)
 * stores an unpaid record in authPays and returns a pay string built locally, and both query
 * chains read that record back through payState. register and updateRegister accept a registration
 * only when that record is paid by the named account and uploaded photos cover slots 1 to 7; fill
 * then writes the vendor and replaces its vendorFiles entries. register also adds an administrator
 * user with the legal person's phone, and updateRegister only works on a vendor whose checkStatus
 * is "-1". The legacy query also sets alipayAppAuthStatus on waiting vendors it matches.
 */
package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Merchant registration: regions, channel codes, the 0.01 Alipay activation order and its query
 * (new and legacy chains), photo uploads, and registrations stored in "vendors"/"users" for review.
 * A registration's photos are kept in "vendorFiles" {vendorId, fileId, imgIx}.
 */
class RegisterApi {
    /** Request keys copied into the vendor as they are (alipayAuthenticator becomes alipayName). */
    private static final String[] FIELDS = {"vendorName", "vendorType", "businessCategoryId", "address", "provinceName",
            "provinceCode", "cityName", "cityCode", "countyName", "countyCode", "email", "licenceCode", "legalPersonName",
            "legalPersonPhone", "alipayAccount", "channelCode"};
    private static final String[] VENDOR_INFO = {"id", "vendorName", "vendorType", "address", "provinceName", "provinceCode",
            "cityName", "cityCode", "countyName", "countyCode", "email", "licenceCode", "legalPersonName", "legalPersonPhone",
            "alipayAccount", "alipayName", "channelCode"};

    static void register(ApiServer server) {
        server.api("getProvince", r -> server.state.list("provinces"));
        server.api("channelInfo", r -> {
            JsonObject channel = server.state.find("channels", "channelCode", r.str("channelCode").trim());
            if (channel == null) {
                throw new ApiError("渠道码不存在");
            }
            return channel;
        });
        server.api("aliAuthPay", r -> newAuthPay(server, r));
        server.legacy("aliauthpay", r -> newAuthPay(server, r));
        server.api("alipayquery", r -> payState(authPay(server, r), false));
        server.legacy("alipayquery", r -> {
            JsonObject pay = authPay(server, r);
            // A paid activation by the vendor's own account activates the vendor waiting for it.
            if (paidBy(pay, r.str("alipayAccount"))) {
                for (JsonObject vendor : server.state.all("vendors", v -> "0".equals(v.get("checkStatus").getAsString())
                        && v.get("alipayAccount").getAsString().equalsIgnoreCase(r.str("alipayAccount"))
                        && v.get("legalPersonPhone").getAsString().equals(pay.get("legalPersonPhone").getAsString()))) {
                    vendor.addProperty("alipayAppAuthStatus", 1);
                }
            }
            return payState(pay, true);
        });
        server.api("uploadFile", r -> {
            if (r.file == null || r.file.length == 0) {
                throw new ApiError("请选择图片");
            }
            String id = "F" + server.state.nextId();
            server.files.put(id, r.file);
            return fileInfo(server, id, 0);
        });
        server.api("register", r -> {
            if (server.state.find("users", "phone", r.str("legalPersonPhone")) != null) {
                throw new ApiError("该手机号已注册");
            }
            checkPaidAndFiles(server, r);
            JsonObject vendor = new JsonObject();
            String vendorId = server.state.nextId();
            vendor.addProperty("id", vendorId);
            vendor.addProperty("vendorBssStatus", "1");
            vendor.addProperty("alipayAppAuthStatus", 1);
            vendor.addProperty("beSvcProvider", 0);
            vendor.addProperty("rewardCnfg", false);
            fill(server, vendor, r);
            server.state.list("vendors").add(vendor);
            JsonObject user = new JsonObject();
            user.addProperty("userId", server.state.nextId());
            user.addProperty("vendorId", vendorId);
            user.addProperty("userName", r.str("legalPersonName"));
            user.addProperty("phone", r.str("legalPersonPhone"));
            user.addProperty("passwordHash", "");
            user.addProperty("dutyId", "3");
            user.addProperty("dutyName", "管理员");
            user.addProperty("storeId", 0);
            user.addProperty("alipayAccount", "");
            user.addProperty("alipayName", "");
            user.addProperty("status", "1");
            server.state.list("users").add(user);
            return null;
        });
        server.api("updateRegister", r -> {
            JsonObject vendor = server.state.find("vendors", "id", r.str("vendorId"));
            if (vendor == null) {
                throw new ApiError("商户不存在");
            }
            if (!"-1".equals(vendor.get("checkStatus").getAsString())) {
                throw new ApiError("当前审核状态不可修改");
            }
            checkPaidAndFiles(server, r);
            fill(server, vendor, r);
            return null;
        });
        server.api("getRegisterInfo", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("phone"));
            if (user == null || !user.get("vendorId").getAsString().equals(r.str("vendorId"))) {
                throw new ApiError("商户不存在");
            }
            JsonObject vendor = server.state.find("vendors", "id", r.str("vendorId"));
            JsonObject info = new JsonObject();
            for (String key : VENDOR_INFO) {
                info.add(key, vendor.get(key));
            }
            JsonObject checkResult = new JsonObject();
            checkResult.add("remark", vendor.get("remark"));
            JsonArray files = new JsonArray();
            for (JsonObject f : server.state.all("vendorFiles", f -> f.get("vendorId").getAsString().equals(r.str("vendorId")))) {
                String fileId = f.get("fileId").getAsString();
                // Seeded registrations have no uploaded bytes: they are served as a blank image.
                server.files.putIfAbsent(fileId, ApiServer.BLANK_PHOTO);
                files.add(fileInfo(server, fileId, f.get("imgIx").getAsInt()));
            }
            JsonObject result = new JsonObject();
            result.add("vendorInfo", info);
            result.add("vendorCheckResult", checkResult);
            result.add("filelist", files);
            return result;
        });
        server.page("/pages/agreement", "商户服务协议");
    }

    private static JsonObject newAuthPay(ApiServer server, ApiServer.Request r) throws ApiError {
        if (r.str("alipayAccount").isEmpty() || r.str("alipayAuthenticator").isEmpty()) {
            throw new ApiError("请填写支付宝账号和认证人");
        }
        String outTradeNo = "AUTH" + server.state.nextId();
        JsonObject pay = new JsonObject();
        pay.addProperty("outTradeNo", outTradeNo);
        for (String key : new String[]{"alipayAccount", "alipayAuthenticator", "legalPersonName", "legalPersonPhone"}) {
            pay.addProperty(key, r.str(key));
        }
        pay.addProperty("payStatus", "0");
        pay.addProperty("buyerLogonId", "");
        server.state.list("authPays").add(pay);
        JsonObject order = new JsonObject();
        order.addProperty("outTradeNo", outTradeNo);
        order.addProperty("payString", "out_trade_no=" + outTradeNo + "&total_amount=0.01&subject=账户激活");
        return order;
    }

    private static JsonObject authPay(ApiServer server, ApiServer.Request r) throws ApiError {
        JsonObject pay = server.state.find("authPays", "outTradeNo", r.str("outTradeNo"));
        if (pay == null) {
            throw new ApiError("订单不存在");
        }
        return pay;
    }

    /**
     * The query answer: payStatus ("1" paid; an int on the legacy chain) and the masked payer; the
     * new chain's message says whether the payment was found.
     */
    static JsonObject payState(JsonObject pay, boolean legacy) {
        JsonObject state = new JsonObject();
        if (legacy) {
            state.addProperty("payStatus", pay.get("payStatus").getAsInt());
        } else {
            state.add("payStatus", pay.get("payStatus"));
            state.addProperty(ApiServer.MESSAGE, "1".equals(pay.get("payStatus").getAsString()) ? "支付成功" : "未查询到付款,请完成支付后重试");
        }
        state.add("buyerLogonId", pay.get("buyerLogonId"));
        return state;
    }

    /** Paid, for this account, and the masked payer id fits the account at both ends. */
    private static boolean paidBy(JsonObject pay, String account) {
        String payer = pay.get("buyerLogonId").getAsString().toLowerCase();
        String typed = account.trim().toLowerCase();
        int first = payer.indexOf('*');
        boolean fits = first < 0 ? payer.equals(typed)
                : typed.startsWith(payer.substring(0, first)) && typed.endsWith(payer.substring(payer.lastIndexOf('*') + 1));
        return "1".equals(pay.get("payStatus").getAsString()) && fits
                && pay.get("alipayAccount").getAsString().equalsIgnoreCase(account.trim());
    }

    private static void checkPaidAndFiles(ApiServer server, ApiServer.Request r) throws ApiError {
        JsonObject pay = server.state.find("authPays", "outTradeNo", r.str("outTradeNo"));
        if (pay == null || !paidBy(pay, r.str("alipayAccount"))) {
            throw new ApiError("请激活收款支付宝帐号");
        }
        Set<Integer> slots = new HashSet<>();
        JsonArray files = r.body.has("filelist") ? r.body.getAsJsonArray("filelist") : new JsonArray();
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("fileId") && server.files.containsKey(f.get("fileId").getAsString())) {
                slots.add(f.get("imgIx").getAsInt());
            }
        }
        for (int i = 1; i <= 7; i++) {
            if (!slots.contains(i)) {
                throw new ApiError("请上传完整图片");
            }
        }
    }

    /** Writes the registration into the vendor and its photos into vendorFiles; back to review. */
    private static void fill(ApiServer server, JsonObject vendor, ApiServer.Request r) {
        for (String key : FIELDS) {
            vendor.addProperty(key, r.str(key));
        }
        vendor.addProperty("alipayName", r.str("alipayAuthenticator"));
        vendor.addProperty("checkStatus", "-2");
        vendor.addProperty("remark", "");
        String vendorId = vendor.get("id").getAsString();
        JsonArray files = server.state.list("vendorFiles");
        for (JsonObject old : server.state.all("vendorFiles", f -> f.get("vendorId").getAsString().equals(vendorId))) {
            files.remove(old);
        }
        for (JsonElement e : r.body.getAsJsonArray("filelist")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("vendorId", vendorId);
            files.add(f);
        }
    }

    private static JsonObject fileInfo(ApiServer server, String fileId, int imgIx) {
        JsonObject info = new JsonObject();
        info.addProperty("fileId", fileId);
        info.addProperty("imgIx", imgIx);
        info.addProperty("showUrl", server.baseUrl() + "/files/" + fileId);
        info.addProperty("smallShowUrl", server.baseUrl() + "/files/" + fileId + "?size=small");
        return info;
    }
}
