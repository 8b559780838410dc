// Push-service stand-in for the Getui SDK (com.igexin.sdk): not a push service and no network.
// It keeps a client id in the app's SharedPreferences and hands a message to the registered
// GTIntentService only when a test or the start command calls deliver(context, payload).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    /** Intent extras read by GTIntentService.onHandleIntent. */
    public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.CLIENT_ID";
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.PAYLOAD";

    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        getClientid(context);
    }

    /** A 32-hex-digit id made on first use and kept in SharedPreferences. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    /** Remembers the service that receives messages and tells it the client id. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
        Intent intent = new Intent(context, service);
        intent.putExtra(EXTRA_CLIENT_ID, getClientid(context));
        start(context, intent);
    }

    /** Hands a transmitted message (UTF-8 payload) to the registered service; false if none is registered. */
    public boolean deliver(Context context, String payload) {
        if (serviceClass == null) {
            Log.w(TAG, "deliver: no push service registered");
            return false;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            Log.w(TAG, "cannot start push service", e);
            return false;
        }
    }
}
