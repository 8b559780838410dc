package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stores and clerks: the store list with review status, adding and resubmitting a store with its
 * receiving Alipay account (proved by a paid authPays order), clerks, and the vendor's account info.
 */
class StoreApi {
    private static final String[] STORE_BY_ID = {"storeName", "storeAddress", "provinceName", "provinceCode", "cityName",
            "cityCode", "countyName", "countyCode", "alipayAccount", "alipayName"};
    private static final String[] VENDOR_INFO = {"vendorName", "address", "provinceName", "cityName", "countyName", "email",
            "licenceCode", "legalPersonName", "legalPersonPhone", "alipayAccount", "channelCode"};

    static void register(ApiServer server) {
        server.api("storeListWithAlipay", r -> {
            JsonObject user = server.state.user(r.str("loginUserId"));
            boolean boss = "3".equals(user.get("dutyId").getAsString());
            JsonArray list = new JsonArray();
            for (JsonObject store : server.state.all("stores", st -> st.get("vendorId").getAsString().equals(r.str("vendorId"))
                    && (boss || st.get("storeId").getAsInt() == user.get("storeId").getAsInt()))) {
                list.add(AccountApi.storeInfo(server.state, store, user));
            }
            return list;
        });
        server.api("getStoreById", r -> {
            JsonObject store = store(server, r.str("vendorId"), r.str("storeId"));
            JsonObject data = new JsonObject();
            data.addProperty("storeId", store.get("storeId").getAsInt());
            for (String key : STORE_BY_ID) {
                data.add(key, store.get(key));
            }
            return data;
        });
        server.api("addStoreWithAlipay", r -> addStore(server, r));
        server.api("updateCollectAlipay", r -> {
            JsonObject pay = server.state.find("authPays", "outTradeNo", r.str("outTradeNo"));
            if (pay == null) {
                throw new ApiError("订单不存在");
            }
            return RegisterApi.payState(pay, false);
        });
        server.api("clerkList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject u : server.state.all("users", u -> u.get("vendorId").getAsString().equals(r.str("vendorId")))) {
                JsonObject clerk = new JsonObject();
                for (String key : new String[]{"userName", "phone", "dutyId", "dutyName", "status"}) {
                    clerk.add(key, u.get(key));
                }
                JsonObject store = server.state.find("stores", "storeId", u.get("storeId").getAsInt());
                clerk.addProperty("storeId", u.get("storeId").getAsInt());
                clerk.addProperty("storeName", store == null ? "" : store.get("storeName").getAsString());
                list.add(clerk);
            }
            return list;
        });
        server.api("addClerk", r -> {
            String phone = r.str("phone").trim();
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new ApiError("手机号格式错误");
            }
            if (server.state.find("users", "phone", phone) != null) {
                throw new ApiError("该手机号已被使用");
            }
            if (r.str("userName").trim().isEmpty()) {
                throw new ApiError("员工姓名不能为空");
            }
            store(server, r.str("vendorId"), r.str("storeId"));
            JsonObject clerk = new JsonObject();
            clerk.addProperty("userId", server.state.nextId());
            clerk.addProperty("vendorId", r.str("vendorId"));
            clerk.addProperty("phone", phone);
            clerk.addProperty("passwordHash", "");
            clerk.addProperty("alipayAccount", "");
            clerk.addProperty("alipayName", "");
            setClerk(clerk, r);
            server.state.list("users").add(clerk);
            return new JsonPrimitive("添加成功");
        });
        server.api("updateClerk", r -> {
            JsonObject clerk = null;
            for (JsonObject u : server.state.all("users", u -> u.get("vendorId").getAsString().equals(r.str("vendorId"))
                    && u.get("phone").getAsString().equals(r.str("phone")) && !"3".equals(u.get("dutyId").getAsString()))) {
                clerk = u;
            }
            if (clerk == null) {
                throw new ApiError("店员不存在");
            }
            store(server, r.str("vendorId"), r.str("storeId"));
            setClerk(clerk, r);
            return new JsonPrimitive("修改成功");
        });
        server.api("registerQuery", r -> {
            JsonObject vendor = server.state.find("vendors", "id", r.str("vendorId"));
            if (vendor == null || !vendor.get("legalPersonPhone").getAsString().equals(r.str("legalPersonPhone"))) {
                throw new ApiError("商户不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : VENDOR_INFO) {
                info.addProperty(key, vendor.has(key) ? vendor.get(key).getAsString() : "");
            }
            JsonObject data = new JsonObject();
            data.add("vendorInfo", info);
            return data;
        });
    }

    /** Role, store and work status of a clerk from an add/update request. */
    private static void setClerk(JsonObject clerk, ApiServer.Request r) throws ApiError {
        String duty = r.str("dutyName");
        if (!"门店店长".equals(duty) && !"门店营业员".equals(duty)) {
            throw new ApiError("请选择职务");
        }
        clerk.addProperty("userName", r.str("userName").trim());
        clerk.addProperty("dutyId", "门店店长".equals(duty) ? "5" : "6");
        clerk.addProperty("dutyName", duty);
        clerk.addProperty("storeId", r.num("storeId"));
        clerk.addProperty("status", "离职".equals(r.str("workStatus")) ? "0" : "1");
    }

    /**
     * Adds a store, or resubmits one when storeId is given. The receiving account must be the
     * vendor's own, or one proved by the paid authPays order outTradeNo; a store with another
     * account than the vendor's waits for review.
     */
    private static JsonElement addStore(ApiServer server, ApiServer.Request r) throws ApiError {
        JsonObject vendor = server.state.find("vendors", "id", r.str("vendorId"));
        if (vendor == null) {
            throw new ApiError("商户不存在");
        }
        if (r.str("storeName").trim().isEmpty() || r.str("address").trim().isEmpty()) {
            throw new ApiError("请填写完整信息");
        }
        JsonObject[] region = region(server.state, r.str("provinceCode"), r.str("cityCode"), r.str("countyCode"));
        if (region == null) {
            throw new ApiError("请选择门店所在地区");
        }
        String account = r.str("alipayAccount");
        boolean own = account.equalsIgnoreCase(vendor.get("alipayAccount").getAsString());
        String buyer;
        if (!r.str("outTradeNo").isEmpty()) {
            JsonObject pay = server.state.find("authPays", "outTradeNo", r.str("outTradeNo"));
            if (pay == null || !"1".equals(pay.get("payStatus").getAsString())
                    || !account.equalsIgnoreCase(pay.get("alipayAccount").getAsString())) {
                throw new ApiError("收款支付宝账号未激活");
            }
            buyer = pay.get("buyerLogonId").getAsString();
        } else if (own) {
            buyer = mask(account);
        } else {
            throw new ApiError("收款支付宝账号未激活");
        }
        JsonObject store;
        if (r.str("storeId").isEmpty()) {
            store = new JsonObject();
            store.addProperty("storeId", Integer.parseInt(server.state.nextId()));
            store.addProperty("vendorId", r.str("vendorId"));
            store.addProperty("brand", "");
            server.state.list("stores").add(store);
        } else {
            store = store(server, r.str("vendorId"), r.str("storeId"));
        }
        store.addProperty("storeName", r.str("storeName").trim());
        store.addProperty("storeAddress", r.str("address").trim());
        store.addProperty("alipayAccount", account);
        store.addProperty("alipayName", r.str("alipayName"));
        store.addProperty("buyerLogonId", buyer);
        store.addProperty("checkStatus", own ? "1" : "0");
        store.addProperty("message", "");
        String[] level = {"province", "city", "county"};
        for (int i = 0; i < 3; i++) {
            store.add(level[i] + "Code", region[i].get(level[i] + "Code"));
            store.add(level[i] + "Name", region[i].get(level[i] + "Name"));
        }
        return new JsonPrimitive(own ? "门店添加成功" : "门店已提交，请等待审核");
    }

    /**
     * The province, city and county items of the region data ("provinces", in the shape
     * getProvince answers) for the codes, or null when they do not name one region.
     */
    private static JsonObject[] region(State state, String provinceCode, String cityCode, String countyCode) {
        JsonObject province = state.find("provinces", "provinceCode", provinceCode);
        JsonObject city = province == null ? null : part(province.getAsJsonArray("cityList"), "city", cityCode);
        JsonObject county = city == null ? null : part(city.getAsJsonArray("countList"), "county", countyCode);
        return county == null ? null : new JsonObject[]{province, city, county};
    }

    /** The item with the code; a level without items matches code "" (the picker's blank row). */
    private static JsonObject part(JsonArray list, String level, String code) {
        if (list == null || list.size() == 0) {
            JsonObject blank = new JsonObject();
            blank.addProperty(level + "Code", "");
            blank.addProperty(level + "Name", "");
            return code.isEmpty() ? blank : null;
        }
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(level + "Code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** As Alipay shows a payer: "bos***@example.com", "138****0001". */
    static String mask(String account) {
        int at = account.indexOf('@');
        if (at >= 0) {
            return account.substring(0, Math.min(3, at)) + "***" + account.substring(at);
        }
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }


    /** The vendor's store with the id, or a refusal. */
    private static JsonObject store(ApiServer server, String vendorId, String storeId) throws ApiError {
        JsonObject store = server.state.find("stores", "storeId", storeId);
        if (store == null || !store.get("vendorId").getAsString().equals(vendorId)) {
            throw new ApiError("门店不存在");
        }
        return store;
    }
}
