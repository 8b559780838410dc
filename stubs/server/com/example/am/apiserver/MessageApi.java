package com.example.am.apiserver;

import com.example.am.apiserver.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Messages (computed from the orders, rewards, share benefits and notices held), payment passes,
 * salesman rewards and their claim, share benefits and the triplicate form.
 */
class MessageApi {
    private static final String[] PAY_STATUS = {"等待付款", "收款成功", "", "", "交易关闭", "", "", "已退款"};

    static void register(ApiServer server) {
        server.api("messageCenter", r -> {
            String vendorId = r.str("vendorId");
            JsonObject user = server.state.find("users", "userId", r.str("loginUserId"));
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject order : storeOrders(server, r)) {
                int status = order.get("payStatus").getAsInt();
                JsonObject m = message(order, status == 7 ? "退款通知" : "收款通知", "1", status, ApiServer.yuan(order.get("amount").getAsLong()),
                        PAY_STATUS[status], order.get("buyerLogonId").getAsString(), order.get("billId").getAsString());
                m.add("payType", order.get("payType"));
                messages.add(m);
            }
            for (JsonObject reward : server.state.all("rewards", x -> vendorId.equals(x.get("vendorId").getAsString())
                    && r.str("loginUserId").equals(x.get("salesmanId").getAsString()))) {
                int status = reward.get("status").getAsInt();
                String txt2 = status == 1 ? "已领取" : status == 0 ? "待领取" : status == -1 ? "已逾期" : "已退款";
                String from = status == 1 ? user.get("alipayAccount").getAsString() : reward.get("activityName").getAsString();
                messages.add(message(reward, "做单奖励", "2", status, ApiServer.yuan(reward.get(status == 1 ? "bonus" : "bonusMax").getAsLong()),
                        txt2, from, reward.get("billId").getAsString()));
            }
            JsonObject vendor = server.state.find("vendors", "id", vendorId);
            for (JsonObject benefit : benefits(server, vendorId)) {
                int status = benefit.get("payStatus").getAsInt();
                String from = status == 3 ? vendor.get("alipayAccount").getAsString() : "订单 " + benefit.get("billId").getAsString();
                messages.add(message(benefit, "分润通知", "3", status, ApiServer.yuan(benefit.get("amount").getAsLong()),
                        benefit.get("payStatusTxt").getAsString(), from, benefit.get("benefitId").getAsString()));
            }
            for (JsonObject notice : server.state.all("notices", x -> vendorId.equals(x.get("vendorId").getAsString()))) {
                messages.add(message(notice, "公告", "4", 0, notice.get("msgTxt1").getAsString(), "", "",
                        server.baseUrl() + notice.get("path").getAsString()));
            }
            messages.sort(Comparator.comparing((JsonObject m) -> m.get("msgDate").getAsString()).reversed());
            return page(messages, r);
        });
        server.api("receiptlist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : storeOrders(server, r)) {
                int status = order.get("payStatus").getAsInt();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"billId", "createDate", "payStatus", "brand", "vehicleSn"}) {
                    row.add(key, order.get(key));
                }
                row.addProperty("payStatusTxt", PAY_STATUS[status]);
                row.addProperty("msgTxt1", ApiServer.yuan(order.get("amount").getAsLong()));
                row.add("msgTxt2", order.get("refundReason"));
                row.addProperty("fqName", "hb".equals(order.get("payType").getAsString())
                        ? order.get("fqShowName").getAsString() + " " + order.get("fqNum").getAsString() + "期"
                        : "zfb".equals(order.get("payType").getAsString()) ? "支付宝" : "wx".equals(order.get("payType").getAsString()) ? "微信" : "网商");
                row.add("fromTo", order.get("buyerLogonId"));
                rows.add(row);
            }
            return page(rows, r);
        });
        server.api("shareBenefit", r -> page(benefits(server, r.str("vendorId")), r));
        server.api("collectPass", r -> {
            JsonArray cards = new JsonArray();
            for (JsonObject card : server.state.all("passCards", x -> true)) {
                JsonObject c = card.deepCopy();
                for (JsonElement type : c.getAsJsonArray("list")) {
                    JsonObject t = type.getAsJsonObject();
                    String status = passStatus(server, r.str("vendorId"), t.get("typeId").getAsString());
                    t.addProperty("status", status);
                    t.addProperty("statusTxt", "1".equals(status) ? "已开通" : "2".equals(status) ? "审核中" : "未开通");
                }
                cards.add(c);
            }
            return cards;
        });
        server.api("applyPass", r -> {
            String typeId = r.str("typeId");
            String status = passStatus(server, r.str("vendorId"), typeId);
            if ("1".equals(status)) {
                throw new ApiError("该通道已开通");
            } else if ("2".equals(status)) {
                throw new ApiError("开通申请审核中");
            } else if ("22".equals(typeId)) {
                throw new ApiError("完成一笔大于500元的花呗分期收款后自动开通");
            }
            JsonObject pass = new JsonObject();
            pass.addProperty("vendorId", r.str("vendorId"));
            pass.addProperty("typeId", typeId);
            pass.addProperty("status", "2");
            pass.addProperty("applicant", r.str("loginUserId"));
            server.state.list("passes").add(pass);
            return new JsonPrimitive("申请已提交");
        });
        server.api("assistantReward", r -> {
            List<JsonObject> rewards = server.state.all("rewards", x -> r.str("vendorId").equals(x.get("vendorId").getAsString())
                    && r.str("salesmanId").equals(x.get("salesmanId").getAsString()));
            rewards.sort(Comparator.comparing((JsonObject x) -> x.get("createDate").getAsString()).reversed());
            int sum = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reward : rewards) {
                sum += reward.get("status").getAsInt() == 1 ? reward.get("bonus").getAsInt() : 0;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"billId", "activityName", "endTime", "status", "bonusMax", "bonus"}) {
                    row.add(key, reward.get(key));
                }
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", page(rows, r));
            data.addProperty("sum", sum);
            return data;
        });
        server.api("getReward", r -> {
            JsonObject user = server.state.find("users", "userId", r.str("loginUserId"));
            JsonObject reward = null;
            for (JsonObject x : server.state.all("rewards", x -> r.str("billId").equals(x.get("billId").getAsString()))) {
                reward = r.str("loginUserId").equals(x.get("salesmanId").getAsString()) ? x : reward;
            }
            if (reward == null || user == null) {
                throw new ApiError("奖励不存在");
            } else if (reward.get("status").getAsInt() != 0) {
                throw new ApiError(reward.get("status").getAsInt() == 1 ? "该奖励已领取" : "该奖励已作废");
            } else if (user.get("alipayAccount").getAsString().isEmpty()) {
                throw new ApiError("请先绑定支付宝账号");
            }
            // The bonus is 1% of the order amount, at most bonusMax.
            JsonObject order = server.state.find("orders", "billId", reward.get("billId").getAsString());
            int bonus = Math.min(reward.get("bonusMax").getAsInt(), order == null ? 0 : order.get("amount").getAsInt() / 100);
            reward.addProperty("status", 1);
            reward.addProperty("bonus", bonus);
            JsonObject data = new JsonObject();
            data.add("billId", reward.get("billId"));
            data.addProperty("bonus", bonus);
            return data;
        });
        server.api("uploadTriplicateForm", r -> {
            JsonArray files = r.body.has("filelist") ? r.body.getAsJsonArray("filelist") : new JsonArray();
            JsonArray sns = r.body.has("snlist") ? r.body.getAsJsonArray("snlist") : new JsonArray();
            if (files.size() == 0 || sns.size() == 0) {
                throw new ApiError("请上传三联单照片并填写车架号");
            }
            for (JsonElement file : files) {
                if (!server.files.containsKey(file.getAsJsonObject().get("fileId").getAsString())) {
                    throw new ApiError("三联单照片不存在,请重新上传");
                }
            }
            if (!server.state.useCode(r.str("clientPhone"), "5", r.str("authCode"))) {
                throw new ApiError("验证码错误");
            }
            JsonObject form = r.body.deepCopy();
            form.remove("authCode");
            server.state.list("triplicateForms").add(form);
            return new JsonPrimitive("提交成功");
        });
    }

    /** The vendor's orders at the request's store, newest first. */
    private static List<JsonObject> storeOrders(ApiServer server, ApiServer.Request r) {
        List<JsonObject> orders = server.state.all("orders", x -> r.str("vendorId").equals(x.get("vendorId").getAsString())
                && r.num("storeId") == x.get("storeId").getAsInt());
        orders.sort(Comparator.comparing((JsonObject x) -> x.get("createDate").getAsString()).reversed());
        return orders;
    }

    /** The vendor's share benefits, newest first, with the text of their payStatus. */
    private static List<JsonObject> benefits(ApiServer server, String vendorId) {
        String[] texts = {"", "分润未确认", "分润未发放", "分润已发放", "交易失败"};
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject benefit : server.state.all("shareBenefits", x -> vendorId.equals(x.get("vendorId").getAsString()))) {
            JsonObject row = benefit.deepCopy();
            row.addProperty("payStatusTxt", texts[benefit.get("payStatus").getAsInt()]);
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("createDate").getAsString()).reversed());
        return rows;
    }

    private static String passStatus(ApiServer server, String vendorId, String typeId) {
        List<JsonObject> passes = server.state.all("passes", x -> vendorId.equals(x.get("vendorId").getAsString())
                && typeId.equals(x.get("typeId").getAsString()));
        return passes.isEmpty() ? "0" : passes.get(0).get("status").getAsString();
    }

    private static JsonObject message(JsonObject source, String title, String typeId, int status, String txt1,
                                      String txt2, String fromTo, String msgId) {
        JsonObject m = new JsonObject();
        m.addProperty("typeId", typeId);
        m.addProperty("title", title);
        m.add("msgDate", source.get("createDate"));
        m.addProperty("status", status);
        m.addProperty("msgTxt1", txt1);
        m.addProperty("msgTxt2", txt2);
        m.addProperty("fromTo", fromTo);
        m.addProperty("msgId", msgId);
        return m;
    }


    /** The request's page (pageSize, pageNumber counted from 1) of the rows. */
    private static JsonArray page(List<JsonObject> rows, ApiServer.Request r) {
        return ApiServer.array(r.page(rows));
    }
}
