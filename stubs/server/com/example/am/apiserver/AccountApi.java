/*
 * Registers the account handlers on ApiServer, each reading and changing the in-memory State.
 * Login checks either a one-time SMS code (logintype "2") or the stored passwordHash, which is
 * compared as sent and refused when empty; success maps a fresh UUID token to the user id and
 * returns loginInfo. A password reset or phone change removes every token of that user.
 * getAuthCode requires a registered phone for code types 1, 9, 22 and 4 and an unused one for 23.
 * loginInfo builds the vendor, user, store list (storesOf and storeInfo, with userAtStore for the
 * bound store) and Alipay fields.
 */
package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.UUID;

/**
 * Accounts: log in by password hash or SMS code, SMS codes, passwords, phone number, the bound
 * Alipay account of a user and the push alias. Also the LoginInfo the app keeps after logging in.
 */
class AccountApi {
    static void register(ApiServer server) {
        server.api("login", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("userName"));
            if (user == null) {
                throw new ApiError("该手机号未注册");
            }
            if ("2".equals(r.str("logintype"))) {
                if (!server.state.useCode(r.str("userName"), "1", r.str("password"))) {
                    throw new ApiError("验证码错误");
                }
            } else if (user.get("passwordHash").getAsString().isEmpty()
                    || !user.get("passwordHash").getAsString().equals(r.str("password"))) {
                throw new ApiError("密码错误");
            }
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, user.get("userId").getAsString());
            JsonObject info = loginInfo(server.state, user);
            info.addProperty("token", token);
            return info;
        });
        server.api("getAuthCode", r -> {
            String phone = r.str("phone").trim();
            String type = r.str("authType");
            JsonObject user = server.state.find("users", "phone", phone);
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new ApiError("手机号格式错误");
            }
            if (("1".equals(type) || "9".equals(type) || "22".equals(type) || "4".equals(type)) && user == null) {
                throw new ApiError("该手机号未注册");
            }
            if ("23".equals(type) && user != null) {
                throw new ApiError("该手机号已被使用");
            }
            server.state.issueCode(phone, type);
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            return data;
        });
        server.api("updatePassword", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("userName").trim());
            if (user == null) {
                throw new ApiError("该手机号未注册");
            }
            if (!server.state.useCode(user.get("phone").getAsString(), "9", r.str("authCode"))) {
                throw new ApiError("验证码错误");
            }
            user.addProperty("passwordHash", r.str("password"));
            server.tokens.values().removeIf(id -> id.equals(user.get("userId").getAsString()));
            return new JsonPrimitive("密码修改成功");
        });
        server.api("setPassword", r -> {
            JsonObject user = server.state.find("users", "userId", r.str("userId"));
            if (user == null) {
                throw new ApiError("用户不存在");
            }
            if (!user.get("passwordHash").getAsString().isEmpty()) {
                throw new ApiError("已设置过密码");
            }
            user.addProperty("passwordHash", r.str("pwd"));
            return new JsonPrimitive("密码设置成功");
        });
        server.api("updatePhone", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("oldPhone"));
            if (user == null) {
                throw new ApiError("原手机号未注册");
            }
            String newPhone = r.str("newPhone").trim();
            if (server.state.find("users", "phone", newPhone) != null) {
                throw new ApiError("该手机号已被使用");
            }
            if (!server.state.useCode(r.str("oldPhone"), "22", r.str("oldAuthCode"))
                    || !server.state.useCode(newPhone, "23", r.str("newAuthCode"))) {
                throw new ApiError("验证码错误");
            }
            user.addProperty("phone", newPhone);
            server.tokens.values().removeIf(id -> id.equals(user.get("userId").getAsString()));
            return new JsonPrimitive("手机号修改成功");
        });
        server.api("bindAlias", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("phone"));
            if (user == null) {
                throw new ApiError("用户不存在");
            }
            user.addProperty("clientId", r.str("clientId"));
            return null;
        });
        server.legacy("changezfbacnt", r -> {
            JsonObject user = server.state.find("users", "phone", r.str("loginName"));
            if (user == null) {
                throw new ApiError("用户不存在");
            }
            if (!server.state.useCode(r.str("loginName"), "4", r.str("authCode"))) {
                throw new ApiError("验证码错误");
            }
            user.addProperty("alipayAccount", r.str("alipayAccount"));
            user.addProperty("alipayName", r.str("alipayName"));
            JsonObject account = new JsonObject();
            account.addProperty("alipayAccount", r.str("alipayAccount"));
            account.addProperty("alipayName", r.str("alipayName"));
            return account;
        });
    }

    /** The vendor's approved stores a user works in: all of them for the boss, else the user's own. */
    static List<JsonObject> storesOf(State state, JsonObject user) {
        String vendorId = user.get("vendorId").getAsString();
        boolean boss = "3".equals(user.get("dutyId").getAsString());
        int own = user.get("storeId").getAsInt();
        return state.all("stores", st -> st.get("vendorId").getAsString().equals(vendorId)
                && "1".equals(st.get("checkStatus").getAsString())
                && (boss || st.get("storeId").getAsInt() == own));
    }

    /** A store as LoginInfo.StoreInfo; beBind "1" for the user's current store. */
    static JsonObject storeInfo(State state, JsonObject store, JsonObject user) {
        JsonObject info = new JsonObject();
        int storeId = store.get("storeId").getAsInt();
        for (String key : new String[]{"storeName", "storeAddress", "brand", "checkStatus", "message", "buyerLogonId"}) {
            info.add(key, store.get(key));
        }
        info.addProperty("storeId", storeId);
        info.addProperty("beBind", user != null && user.get("storeId").getAsInt() == storeId ? "1" : "0");
        info.addProperty("memberCnt", state.all("users", u -> u.get("storeId").getAsInt() == storeId).size());
        return info;
    }

    static JsonObject loginInfo(State state, JsonObject user) {
        JsonObject vendor = state.find("vendors", "id", user.get("vendorId").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("alipayAppAuthStatus", vendor.get("alipayAppAuthStatus").getAsInt());
        info.addProperty("beSvcProvider", vendor.get("beSvcProvider").getAsInt());
        JsonObject vendorinfo = new JsonObject();
        for (String key : new String[]{"id", "vendorName", "checkStatus", "vendorBssStatus", "legalPersonName",
                "legalPersonPhone", "alipayAccount", "alipayName"}) {
            vendorinfo.add(key, vendor.get(key));
        }
        info.add("vendorinfo", vendorinfo);
        JsonObject userInfo = new JsonObject();
        for (String key : new String[]{"userId", "userName", "phone", "dutyId", "dutyName"}) {
            userInfo.add(key, user.get(key));
        }
        userInfo.addProperty("password", user.get("passwordHash").getAsString().isEmpty() ? "0" : "1");
        info.add("userInfo", userInfo);
        JsonArray stores = new JsonArray();
        for (JsonObject store : storesOf(state, user)) {
            JsonObject storeInfo = storeInfo(state, store, user);
            stores.add(storeInfo);
            if ("1".equals(storeInfo.get("beBind").getAsString())) {
                info.add("userAtStore", storeInfo);
            }
        }
        info.add("storeInfo", stores);
        JsonObject third = new JsonObject();
        third.add("alipayAccount", user.get("alipayAccount"));
        third.add("alipayName", user.get("alipayName"));
        info.add("thirdacntinfo", third);
        JsonObject checkResult = new JsonObject();
        checkResult.add("remark", vendor.get("remark"));
        info.add("vendorCheckResult", checkResult);
        JsonArray rewardCnfg = new JsonArray();
        JsonObject cnfg = new JsonObject();
        cnfg.addProperty("status", vendor.get("rewardCnfg").getAsBoolean());
        rewardCnfg.add(cnfg);
        info.add("rewardCnfg", rewardCnfg);
        return info;
    }
}
