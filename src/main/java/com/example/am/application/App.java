/*
 * Holds process-wide state: a static instance, a list of live activities kept up to date by
 * lifecycle callbacks, and a binding to the printer service. onCreate sets the instance first,
 * then registers the callbacks, initializes Fresco and the push client, and finally binds the
 * service. printService is filled only when the connection arrives and is cleared when it drops.
 * Callers reach all of this through getInstance().
 */
package com.example.am.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.example.am.push.PushIntentService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The application: keeps the live activities for exit(), sets up Fresco, starts the push client
 * with PushIntentService and binds the Sunmi printer service that PrinterUtils prints through.
 */
public class App extends Application {
    /**
     * Set in onCreate, so getInstance() returns null if it is called before the application object
     * has been created.
     */
    private static App instance;
    /**
     * Each activity is appended when created and removed when destroyed, so the list holds only
     * activities not yet destroyed, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();
    private IWoyouService printService;
    /**
     * All three methods have empty bodies, so nothing reported through this callback is acted on
     * here.
     */
    private final ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) {
        }

        @Override
        public void onReturnString(String result) {
        }

        @Override
        public void onRaiseException(int code, String msg) {
        }
    };

    private final ServiceConnection printerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printService = IWoyouService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printService = null;
        }
    };

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        Fresco.initialize(this);
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
        Intent printerIntent = new Intent();
        printerIntent.setPackage("woyou.aidlservice.jiuiv5");
        printerIntent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // bindService returns before onServiceConnected runs, so getPrintService() can still
        // return null right after startup. It also stays null on a device where this package's
        // service cannot be bound.
        bindService(printerIntent, printerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Finishes every live activity, which ends the app.
     */
    public void exit() {
        // Iterates over a copy so the loop does not depend on removals that onActivityDestroyed
        // makes from activities as the finishes take effect.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Returns null until the service connects and again after a disconnect, so callers must check
     * it before printing.
     */
    public IWoyouService getPrintService() {
        return printService;
    }

    public ICallback getCallback() {
        return callback;
    }
}
