package com.example.am.util;

import com.google.gson.Gson;

/**
 * The app's shared plain Gson. It must not register CommonResponseDeserializer, which parses
 * through this instance.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
