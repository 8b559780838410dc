/*
 * In-memory state of the API server replacement: the seed's named lists of JSON objects, plus the
 * SMS codes it has sent. Handlers read and change it under the server's lock.
 */
package com.example.am.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class State {
    private final JsonObject root;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 1000;

    State(JsonObject root) {
        this.root = root;
    }

    /**
     * Seed items may give "daysAgo" instead of a fixed "createDate", so that "today" and "this
     * month" hold data whatever the day: the date becomes that many days before now.
     */
    void dateSeed() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (String name : root.keySet()) {
            for (JsonObject item : all(name, x -> x.has("daysAgo"))) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -item.get("daysAgo").getAsInt());
                long millis = day.getTimeInMillis() - 60000L;
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                // A minute before now on that day, but never before the day starts.
                item.addProperty("createDate", format.format(new Date(Math.max(millis, day.getTimeInMillis()))));
                item.remove("daysAgo");
            }
        }
    }

    /** The named list, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public JsonObject find(String list, String key, Object value) {
        for (JsonObject item : all(list, x -> true)) {
            if (item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsString().equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    public List<JsonObject> all(String list, Predicate<JsonObject> test) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (test.test(e.getAsJsonObject())) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /** The user with the id, or a refusal. */
    public JsonObject user(String userId) throws ApiServer.ApiError {
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            throw new ApiServer.ApiError("用户不存在");
        }
        return user;
    }

    public String nextId() {
        return String.valueOf(++sequence);
    }

    /** Sends (records) a new 6-digit code for the phone and purpose. */
    public String issueCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        return code;
    }

    /** The code last sent to the phone for the purpose, or null. */
    public String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** A code is good once: it must match the last one sent for the phone and purpose. */
    public boolean useCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code != null && !code.isEmpty() && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }
}
