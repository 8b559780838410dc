/*
 * Checks that push payloads become notifications whose taps open the right screens. push hands a
 * JSON payload to PushManager, then builds PushIntentService with the Intent that the delivery
 * started and calls onHandleIntent on it directly. notificationIntent reads back the Intent saved
 * in a posted notification's content PendingIntent by its id. Collection payloads carry an
 * orderNo, and notice payloads carry a url and msgInfo that also replace the home notice bar.
 */
package com.example.am.device;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.push.PushIntentService;
import com.example.am.util.NotificationUtil;
import com.example.am.util.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job H1: push messages reach the home screen and open their screens from the notification. */
public class PushTest extends AppTest {

    /** Hands the payload to the push stand-in and runs the service it starts. */
    private static void push(String payload) {
        Context app = RuntimeEnvironment.getApplication();
        // Empties the started-service queue, so that the Intent read after deliver is the one the
        // delivery started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // drop the client-id start of App.onCreate
        }
        // deliver must accept the payload; otherwise the test fails before any service is read.
        assertTrue(PushManager.getInstance().deliver(app, payload));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is called by hand, because building and creating the service does not run
        // it.
        Robolectric.buildService(PushIntentService.class, started).create().get().onHandleIntent(started);
    }

    private static Intent notificationIntent(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id NotificationUtil gives each kind of push. A later
        // push of the same kind therefore replaces the earlier one under that id.
        Notification notification = shadowOf(manager).getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void noticeShowsOnHomeAndOpensItsPage() {
        loginAs(BOSS_PHONE);
        Activity home = launch(HomeActivity.class);
        // Home's own notice load must finish first, so the pushed notice replaces it instead of
        // racing it.
        waitFor(() -> "年末花呗分期免息活动开始啦".equals(textOf(home, R.id.tv_notice_title)));
        waitForIdle();
        push("{\"type\":\"collection\",\"title\":\"收款成功\",\"content\":\"收款3000.00元\",\"orderNo\":\"B0001\"}");
        push("{\"type\":\"notice\",\"title\":\"公告\",\"content\":\"新活动\",\"msgInfo\":\"新活动上线\",\"url\":\"" + server.baseUrl() + "/pages/notice/N1\"}");
        waitFor(() -> "新活动上线".equals(textOf(home, R.id.tv_notice_title)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_notice).getVisibility());
        // With home running, a notice tap opens HomeActivity. Home then starts the web page with
        // type 0xF1F1 and the pushed url.
        Intent tap = notificationIntent(NotificationUtil.NOTIFICATION_NOTICE);
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        Intent page = nextStarted(open(tap));
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0xF1F1, page.getIntExtra("type", 0));
        assertEquals(server.baseUrl() + "/pages/notice/N1", page.getStringExtra("url"));
        // The older notification still opens its own order.
        assertEquals("B0001", notificationIntent(NotificationUtil.NOTIFICATION_COLLECTION).getStringExtra("orderNo"));
    }

    @Test
    public void collectionOpensItsOrderThroughTheSplashWhenHomeIsClosed() {
        // Marks home as not started; in the second test a collection tap then goes through the
        // splash.
        HomeActivity.isStarted = false;
        // The FisrtLaunch key is stored so the splash routes a logged-in user to home.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "FisrtLaunch", "FisrtLaunch");
        loginAs(BOSS_PHONE);
        push("{\"type\":\"collection\",\"title\":\"收款成功\",\"content\":\"收款3000.00元\",\"orderNo\":\"B0001\"}");
        // The second collection push reuses the notification id, so the tap must now open B0002
        // rather than B0001.
        push("{\"type\":\"collection\",\"title\":\"收款成功\",\"content\":\"收款1280.00元\",\"orderNo\":\"B0002\"}");
        Intent tap = notificationIntent(NotificationUtil.NOTIFICATION_COLLECTION);
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        // The order number is carried from the splash to home and on to OrderDetailActivity.
        Intent home = nextStarted(open(tap));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Intent order = nextStarted(open(home));
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("B0002", order.getStringExtra("orderNo"));
    }
}
