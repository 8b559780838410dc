/*
 * The start command of the README: runs the app the way its host (Robolectric) runs it, against
 * the API server replacement, from LaunchActivity, and prints each screen it reaches with the
 * texts shown on it. -Dam.login=<phone> [-Dam.password=<password>] logs in on the login screen;
 * -Dam.push=<JSON PushMessage> then hands that message to the push stand-in and opens the screen
 * its notification leads to.
 */
package com.example.am.apiserver;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.am.R;
import com.example.am.activity.LaunchActivity;
import com.example.am.push.PushIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.out.println("API server replacement at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String phone = System.getProperty("am.login", "");
        boolean loggedIn = phone.isEmpty();
        Activity last = screen;
        while (screen != null) {
            print(screen);
            if (!loggedIn && screen.findViewById(R.id.btn_login) != null) {
                ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
                ((TextView) screen.findViewById(R.id.et_password)).setText(System.getProperty("am.password", "123456"));
                screen.findViewById(R.id.btn_login).performClick();
                loggedIn = true;
            }
            last = screen;
            screen = next(screen);
        }
        String push = System.getProperty("am.push", "");
        if (!push.isEmpty()) {
            Application app = last.getApplication();
            while (shadowOf(app).getNextStartedService() != null) {
                // the client-id start of App.onCreate
            }
            PushManager.getInstance().deliver(app, push);
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(PushIntentService.class, started).create().get().onHandleIntent(started);
            ShadowLooper.idleMainLooper();
            print(last);
            for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("Notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
                screen = open(shadowOf(notification.contentIntent).getSavedIntent());
                while (screen != null) {
                    print(screen);
                    screen = next(screen);
                }
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity starts within a few seconds, created as the system would. */
    private static Activity next(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return open(intent);
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
