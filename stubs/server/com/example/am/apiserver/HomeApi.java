package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home tabs: last trades, reward badge and total, notices, the no-interest entry, the store list
 * and current store, per-store collection totals; and the web pages CommonWebViewActivity opens.
 */
class HomeApi {
    static void register(ApiServer server) {
        server.api("lastReward", r -> {
            List<JsonObject> paid = paidOrders(server.state, r.num("storeId"));
            paid.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            JsonArray trades = new JsonArray();
            for (JsonObject order : paid.subList(0, Math.min(r.num("pageSize"), paid.size()))) {
                JsonObject trade = new JsonObject();
                trade.addProperty("msgTxt1", payName(order.get("payType").getAsString()) + "收款" + ApiServer.yuan(order.get("amount").getAsLong()) + "元");
                trade.addProperty("msgTxt2", order.get("createDate").getAsString());
                trades.add(trade);
            }
            return trades;
        });
        server.api("redPackageCount", r -> {
            JsonObject count = new JsonObject();
            count.addProperty("notgetcnt", rewards(server.state, r, 0).size());
            return count;
        });
        server.api("manageRedPackage", r -> {
            long sum = 0;
            for (JsonObject reward : rewards(server.state, r, 1)) {
                sum += reward.get("bonus").getAsLong();
            }
            JsonObject bonus = new JsonObject();
            bonus.addProperty("sumBonus", sum);
            return bonus;
        });
        server.api("homeNotice", r -> {
            JsonArray notices = new JsonArray();
            for (JsonObject notice : server.state.all("notices", n -> n.get("vendorId").getAsString().equals(r.str("vendorId"))
                    && !n.getAsJsonArray("readBy").contains(new JsonPrimitive(r.str("loginUserId"))))) {
                JsonObject item = new JsonObject();
                item.add("msgId", notice.get("msgId"));
                item.add("msgTxt1", notice.get("msgTxt1"));
                item.addProperty("url", server.baseUrl() + notice.get("path").getAsString());
                notices.add(item);
            }
            return notices;
        });
        server.api("readNotice", r -> {
            JsonObject notice = server.state.find("notices", "msgId", r.str("msgId"));
            if (notice == null || !notice.get("vendorId").getAsString().equals(r.str("vendorId"))) {
                throw new ApiError("公告不存在");
            }
            JsonPrimitive reader = new JsonPrimitive(r.str("loginUserId"));
            if (!notice.getAsJsonArray("readBy").contains(reader)) {
                notice.getAsJsonArray("readBy").add(reader);
            }
            return null;
        });
        server.api("isSaige", r -> {
            JsonObject saige = new JsonObject();
            saige.addProperty("besaige", server.state.find("saigeVendors", "vendorId", r.str("vendorId")) != null ? "1" : "0");
            return saige;
        });
        server.api("storeList", r -> {
            JsonObject user = server.state.user(r.str("loginUserId"));
            JsonArray stores = new JsonArray();
            for (JsonObject store : AccountApi.storesOf(server.state, user)) {
                stores.add(AccountApi.storeInfo(server.state, store, user));
            }
            return stores;
        });
        server.api("bindStore", r -> {
            JsonObject user = server.state.user(r.str("userId"));
            if (AccountApi.storesOf(server.state, user).stream().noneMatch(st -> st.get("storeId").getAsInt() == r.num("storeId"))) {
                throw new ApiError("门店不存在");
            }
            user.addProperty("storeId", r.num("storeId"));
            return new JsonPrimitive("切换门店成功");
        });
        server.api("manageCenterHeader", r -> {
            JsonObject user = server.state.user(r.str("loginUserId"));
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            JsonArray cards = new JsonArray();
            for (JsonObject store : AccountApi.storesOf(server.state, user)) {
                int storeId = store.get("storeId").getAsInt();
                long all = 0, day = 0, month = 0;
                for (JsonObject order : paidOrders(server.state, storeId)) {
                    long amount = order.get("amount").getAsLong();
                    String date = order.get("createDate").getAsString();
                    all += amount;
                    day += date.startsWith(today) ? amount : 0;
                    month += date.startsWith(today.substring(0, 7)) ? amount : 0;
                }
                JsonObject sum = new JsonObject();
                sum.addProperty("receiveAll", ApiServer.yuan(all));
                sum.addProperty("receiveToday", ApiServer.yuan(day));
                sum.addProperty("receiveMonth", ApiServer.yuan(month));
                JsonObject card = new JsonObject();
                card.addProperty("storeId", String.valueOf(storeId));
                card.add("headTxt", store.get("storeName"));
                card.addProperty("beBind", storeId == r.num("storeId") ? "1" : "0");
                card.add("sumInfo", sum);
                cards.add(card);
            }
            return cards;
        });
        for (JsonObject notice : server.state.all("notices", n -> true)) {
            server.page(notice.get("path").getAsString(), notice.get("msgTxt1").getAsString());
        }
        String[][] pages = {{"notice", "公告"}, {"banner1", "花呗分期活动"}, {"banner2", "商家贴息活动"}, {"service", "客服中心"},
                {"alipayFresh", "支付宝拉新"}, {"taobaoFresh", "淘宝拉新"}, {"rewardHelp", "奖励说明"},
                {"collectFailHelp", "收款失败帮助"}, {"index", "活动"}};
        for (String[] page : pages) {
            server.page("/pages/" + page[0], page[1]);
        }
    }


    /** Paid orders of a store. */
    private static List<JsonObject> paidOrders(State state, int storeId) {
        return state.all("orders", o -> o.get("storeId").getAsInt() == storeId && o.get("payStatus").getAsInt() == 1);
    }

    /** The salesman's rewards of the vendor with the given status. */
    private static List<JsonObject> rewards(State state, ApiServer.Request r, int status) {
        return state.all("rewards", w -> w.get("vendorId").getAsString().equals(r.str("vendorId"))
                && w.get("salesmanId").getAsString().equals(r.str("salesmanId")) && w.get("status").getAsInt() == status);
    }

    private static String payName(String payType) {
        switch (payType) {
            case "hb":
                return "花呗分期";
            case "wx":
                return "微信";
            case "ws":
                return "网商银行";
            default:
                return "支付宝";
        }
    }

}
