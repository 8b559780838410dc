package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bills and orders: the bill list, one order, refunds with an SMS code to the legal person, the
 * HuaBei order list, order rewards and activities, special rewards, and e-waybills with their
 * warranty. Dates arrive as strings and are compared as dates.
 */
class OrderApi {
    /** An order can be refunded for this many days after it was made. */
    private static final int REFUND_DAYS = 30;

    static void register(ApiServer server) {
        server.api("orderList", r -> {
            List<JsonObject> orders = orders(server.state, r, r.str("payStatus"));
            JsonArray list = new JsonArray();
            for (JsonObject o : r.page(orders)) {
                JsonObject bean = new JsonObject();
                for (String key : new String[]{"billId", "createDate", "payType", "payStatus", "buyerLogonId"}) {
                    bean.add(key, o.get(key));
                }
                bean.addProperty("showTitle", "hb".equals(str(o, "payType"))
                        ? str(o, "fqShowName") + " " + str(o, "fqNum") + "期" : typeName(str(o, "payType")));
                bean.addProperty("payStatusTxt", statusText(o.get("payStatus").getAsInt()));
                bean.addProperty("amount", ApiServer.yuan(o.get("amount").getAsLong()));
                list.add(bean);
            }
            JsonObject head = new JsonObject();
            head.addProperty("receiveAll", ApiServer.yuan(paidSum(orders, null)));
            return result(head, list);
        });
        server.api("orderDetail", r -> {
            JsonObject o = order(server.state, r.str("billId"));
            JsonObject d = o.deepCopy();
            JsonObject user = server.state.find("users", "userId", str(o, "userId"));
            JsonObject store = server.state.find("stores", "storeId", str(o, "storeId"));
            JsonObject vendor = server.state.find("vendors", "id", str(o, "vendorId"));
            d.addProperty("bssSalesMan", user == null ? "" : str(user, "userName"));
            d.addProperty("storeName", store == null ? "" : str(store, "storeName"));
            d.addProperty("vendorName", str(vendor, "vendorName"));
            d.addProperty("bssServiceName", str(vendor, "vendorName"));
            d.addProperty("fqTypeDesc", typeName(str(o, "payType")));
            d.addProperty("fqInfo", "hb".equals(str(o, "fqType")) ? str(o, "fqNum") + "期" : "");
            d.addProperty("inRtndayScope", daysSince(str(o, "createDate")) <= REFUND_DAYS ? "1" : "0");
            JsonObject reward = server.state.find("rewards", "billId", str(o, "billId"));
            d.addProperty("bonusStatus", reward == null ? -3 : reward.get("status").getAsInt());
            if (reward != null) {
                JsonObject activity = server.state.find("activities", "activityName", str(reward, "activityName"));
                JsonObject salesman = server.state.find("users", "userId", str(reward, "salesmanId"));
                d.addProperty("bounsActiveName", str(reward, "activityName"));
                d.addProperty("bounsBeginDate", str(reward, "createDate"));
                d.addProperty("bounsEndDate", str(reward, "endTime"));
                d.addProperty("bonusCondition", activity == null ? "" : str(activity, "condition"));
                d.add("bonusMax", reward.get("bonusMax"));
                d.add("bounsValue", reward.get("bonus"));
                d.addProperty("bonusGetdate", str(reward, "getDate"));
                d.addProperty("bonusAimAct", salesman == null ? "" : str(salesman, "alipayAccount"));
            }
            return d;
        });
        server.api("getRefundAuthCode", r -> {
            JsonObject o = refundable(server.state, r);
            server.state.issueCode(legalPhone(server.state, o), "refund");
            return new JsonObject();
        });
        server.api("refund", r -> {
            JsonObject o = refundable(server.state, r);
            String phone = legalPhone(server.state, o);
            if (r.num("refundAmount") != o.get("fqAmount").getAsInt()) {
                throw new ApiError("退款金额与订单不符");
            }
            if (r.str("authCode").isEmpty() || !r.str("authCode").equals(server.state.smsCode(phone, "refund"))) {
                throw new ApiError("验证码错误");
            }
            JsonObject data = new JsonObject();
            JsonObject reward = server.state.find("rewards", "billId", str(o, "billId"));
            if (reward != null && reward.get("status").getAsInt() == 1) {
                // A claimed red packet is paid back first through a trade of its own (queryOrder
                // polls it); the code stays good for the retry.
                JsonObject back = server.state.find("bonusReturns", "billId", str(o, "billId"));
                if (back == null) {
                    back = new JsonObject();
                    back.addProperty("outTradeNo", "RB" + server.state.nextId());
                    back.add("billId", o.get("billId"));
                    back.add("amount", reward.get("bonus"));
                    back.addProperty("payStatus", 0);
                    back.addProperty("payResult", "等待付款");
                    server.state.list("bonusReturns").add(back);
                }
                if (back.get("payStatus").getAsInt() != 1) {
                    data.addProperty("qrCode", "https://qr.alipay.com/" + str(back, "outTradeNo"));
                    data.add("outTradeNo", back.get("outTradeNo"));
                    return data;
                }
            }
            server.state.useCode(phone, "refund", r.str("authCode"));
            o.addProperty("payStatus", 7);
            o.addProperty("payResult", "已退款");
            o.addProperty("refundReason", r.str("refundReason"));
            if (reward != null) {
                reward.addProperty("status", -2);
            }
            return data;
        });
        server.legacy("getHuaBeiOrderList", r -> {
            List<JsonObject> orders = orders(server.state, r, r.str("payStatus"));
            JsonArray list = new JsonArray();
            for (JsonObject o : orders) {
                JsonObject info = new JsonObject();
                for (String key : new String[]{"billId", "clientName", "clientPhone", "createDate", "payType", "payStatus"}) {
                    info.addProperty(key, str(o, key));
                }
                JsonObject store = server.state.find("stores", "storeId", str(o, "storeId"));
                JsonObject user = server.state.find("users", "userId", str(o, "userId"));
                info.addProperty("fqName", "hb".equals(str(o, "payType")) ? str(o, "fqShowName") : typeName(str(o, "payType")));
                info.addProperty("fqAmount", str(o, "fqAmount"));
                info.addProperty("storeName", store == null ? "" : str(store, "storeName"));
                info.addProperty("userName", user == null ? "" : str(user, "userName"));
                info.addProperty("payStatusTxt", statusText(o.get("payStatus").getAsInt()));
                list.add(info);
            }
            JsonObject head = new JsonObject();
            head.addProperty("hbAmount", String.valueOf(paidSum(orders, true)));
            head.addProperty("jhAmount", String.valueOf(paidSum(orders, false)));
            return result(head, list);
        });
        server.legacy("activitylist", r -> {
            // The app sends placeholder dates, so every activity of the vendor is listed.
            JsonArray list = new JsonArray();
            for (JsonObject a : server.state.all("activities", a -> str(a, "vendorId").equals(r.str("vendorId")))) {
                JsonObject item = new JsonObject();
                item.add("activityId", a.get("activityId"));
                item.add("activityName", a.get("activityName"));
                list.add(item);
            }
            return list;
        });
        server.legacy("getAwardlist", r -> {
            boolean boss = "3".equals(r.str("dutyId"));
            JsonObject activity = server.state.find("activities", "activityId", r.str("activityId"));
            long p0 = 0;
            long p1 = 0;
            JsonArray list = new JsonArray();
            for (JsonObject w : server.state.all("rewards", w -> str(w, "vendorId").equals(r.str("vendorId")))) {
                JsonObject o = server.state.find("orders", "billId", str(w, "billId"));
                if ((!boss && !str(w, "salesmanId").equals(r.str("loginUserId")))
                        || (r.num("storeId") != 0 && (o == null || o.get("storeId").getAsInt() != r.num("storeId")))
                        || !str(w, "billId").contains(r.str("billId").trim())
                        || (activity != null && !str(activity, "activityName").equals(str(w, "activityName")))
                        || !inRange(str(w, "createDate"), r.str("createDate1"), r.str("createDate2"))) {
                    continue;
                }
                int status = w.get("status").getAsInt();
                JsonObject sponsor = server.state.find("activities", "activityName", str(w, "activityName"));
                JsonObject info = new JsonObject();
                info.add("billId", w.get("billId"));
                info.addProperty("maker", sponsor == null ? "" : str(sponsor, "maker"));
                info.add("activityName", w.get("activityName"));
                info.addProperty("payStatusTxt", status == 1 ? "已到账" : status == 0 ? "未到账" : status == -1 ? "已过期" : "已退回");
                info.addProperty("awardAmount", str(w, status == 1 ? "bonus" : "bonusMax"));
                info.add("createDate", w.get("createDate"));
                list.add(info);
                p0 += status == 0 ? w.get("bonusMax").getAsLong() : 0;
                p1 += status == 1 ? w.get("bonus").getAsLong() : 0;
            }
            JsonObject head = new JsonObject();
            head.addProperty("rewardAmountP0", String.valueOf(p0));
            head.addProperty("rewardAmountP1", String.valueOf(p1));
            return result(head, list);
        });
        server.legacy("getSpecial", r -> {
            long balance = 0;
            JsonArray list = new JsonArray();
            for (JsonObject s : server.state.all("specialRewards", s -> str(s, "vendorId").equals(r.str("vendorId")))) {
                balance += s.get("dealMoney").getAsLong();
                if (inRange(str(s, "createDate"), r.str("createDate1"), r.str("createDate2"))) {
                    JsonObject info = new JsonObject();
                    info.add("rewardType", s.get("rewardType"));
                    info.addProperty("dealMoney", str(s, "dealMoney"));
                    info.add("dealTime", s.get("createDate"));
                    list.add(info);
                }
            }
            JsonObject head = new JsonObject();
            head.addProperty("sumAmount", String.valueOf(balance));
            return result(head, list);
        });
        server.legacy("queryElectronics", r -> {
            String key = r.str("key").trim();
            List<JsonObject> found = server.state.all("ewaybills", e -> str(e, "vendorId").equals(r.str("vendorId"))
                    && (str(e, "clientName").contains(key) || str(e, "clientPhone").contains(key) || str(e, "billId").contains(key)));
            JsonArray list = new JsonArray();
            for (JsonObject e : r.page(found)) {
                JsonObject info = new JsonObject();
                for (String k : new String[]{"billId", "storeId", "clientName", "clientPhone", "createDate"}) {
                    info.add(k, e.get(k));
                }
                server.files.putIfAbsent(str(e, "photo"), ApiServer.BLANK_PHOTO);
                info.addProperty("showUrl", server.baseUrl() + "/files/" + str(e, "photo"));
                list.add(info);
            }
            return list;
        });
        server.legacy("quality_firstupload", r -> {
            JsonObject e = server.state.find("ewaybills", "billId", r.str("billId"));
            if (e == null || !str(e, "vendorId").equals(r.str("vendorId"))) {
                throw new ApiError("三联单不存在");
            }
            if (!str(e, "vehicleSn").isEmpty()) {
                throw new ApiError("该三联单已完成质保");
            }
            if (!server.state.useCode(str(e, "clientPhone"), "6", r.str("authCode"))) {
                throw new ApiError("验证码错误");
            }
            e.addProperty("vehicleSn", r.str("vehicleSn"));
            e.addProperty("warrantyUserId", r.str("userId"));
            e.addProperty("warrantyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            return null;
        });
    }

    /**
     * The vendor's orders the logged-in user may see (all stores for the boss, else the user's
     * store), narrowed by store (0 all), type ("" all), status (100 all), month or dates; newest first.
     */
    private static List<JsonObject> orders(State state, ApiServer.Request r, String status) throws ApiError {
        JsonObject user = state.find("users", "userId", r.str("loginUserId"));
        if (user == null || !str(user, "vendorId").equals(r.str("vendorId"))) {
            throw new ApiError("用户不存在");
        }
        List<Integer> stores = new ArrayList<>();
        for (JsonObject s : AccountApi.storesOf(state, user)) {
            stores.add(s.get("storeId").getAsInt());
        }
        String month = r.str("month");
        List<JsonObject> orders = state.all("orders", o -> str(o, "vendorId").equals(r.str("vendorId"))
                && stores.contains(o.get("storeId").getAsInt())
                && (r.num("storeId") == 0 || o.get("storeId").getAsInt() == r.num("storeId"))
                && (r.str("payType").isEmpty() || r.str("payType").equals(str(o, "payType")))
                && ("100".equals(status) || status.equals(str(o, "payStatus")))
                && (month.isEmpty() ? inRange(str(o, "createDate"), r.str("createDate1"), r.str("createDate2"))
                        : sameMonth(str(o, "createDate"), month)));
        orders.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        return orders;
    }

    /** The order of the bill, refused unless it is paid and within the refund period. */
    private static JsonObject refundable(State state, ApiServer.Request r) throws ApiError {
        JsonObject o = order(state, r.str("billId"));
        if (!str(o, "vendorId").equals(r.str("vendorId"))) {
            throw new ApiError("订单不存在");
        }
        if (o.get("payStatus").getAsInt() != 1) {
            throw new ApiError("该订单不是收款成功状态,不能退款");
        }
        if (daysSince(str(o, "createDate")) > REFUND_DAYS) {
            throw new ApiError("此订单超出退款期限,无法退款");
        }
        return o;
    }

    private static JsonObject order(State state, String billId) throws ApiError {
        JsonObject o = state.find("orders", "billId", billId);
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** Refund codes go to the vendor's legal person, whose phone the refund screen shows. */
    private static String legalPhone(State state, JsonObject order) {
        return str(state.find("vendors", "id", str(order, "vendorId")), "legalPersonPhone");
    }

    /** Amount of the paid orders: all (hb null), HuaBei only (true) or the others (false). */
    private static long paidSum(List<JsonObject> orders, Boolean hb) {
        long sum = 0;
        for (JsonObject o : orders) {
            if (o.get("payStatus").getAsInt() == 1 && (hb == null || hb == "hb".equals(str(o, "payType")))) {
                sum += o.get(hb == null ? "amount" : "fqAmount").getAsLong();
            }
        }
        return sum;
    }

    private static JsonObject result(JsonObject head, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("head", head);
        data.add("list", list);
        return data;
    }

    private static String typeName(String payType) {
        switch (payType) {
            case "hb":
                return "花呗分期";
            case "zfb":
                return "支付宝";
            case "wx":
                return "微信支付";
            case "ws":
                return "网商银行";
            default:
                return payType;
        }
    }

    private static String statusText(int status) {
        switch (status) {
            case 0:
                return "待支付";
            case 1:
                return "收款成功";
            case 4:
                return "交易关闭";
            case 7:
                return "退款成功";
            default:
                return "";
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A date as sent by the app: with seconds, minutes or the day only; null if empty or unreadable. */
    private static Date date(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** Whether the date lies within [from, to]; an empty bound is open. */
    private static boolean inRange(String when, String from, String to) {
        Date d = date(when);
        Date start = date(from);
        Date end = date(to);
        return d != null && (start == null || !d.before(start)) && (end == null || !d.after(end));
    }

    /** Whether the date is in the month given as "yyyy-MM" (or "yyyy-M"). */
    private static boolean sameMonth(String when, String month) {
        Date d = date(when);
        String[] ym = month.split("-");
        if (d == null || ym.length != 2) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) == Integer.parseInt(ym[0].trim()) && c.get(Calendar.MONTH) + 1 == Integer.parseInt(ym[1].trim());
    }

    private static long daysSince(String when) {
        Date d = date(when);
        return d == null ? Long.MAX_VALUE : (System.currentTimeMillis() - d.getTime()) / 86400000L;
    }
}
