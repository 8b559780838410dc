package com.example.am;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.FileProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.am.apiserver.ApiServer;
import com.example.am.common.http.RxRetrofit;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.model.LoginRequestBody;
import com.example.am.util.GsonUtil;
import com.example.am.util.MD5Utils;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test runs against a freshly reset API server replacement, with
 * helpers that let the main looper run while requests travel.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String BOSS_PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected ApiServer server;
    private ScheduledThreadPoolExecutor workers;

    /**
     * RxJava's io and computation work runs on this test's own threads, so that nothing a test
     * started (a request in flight, a polling interval) reaches the main looper of the next test.
     */
    @Before
    public void startServer() throws ReflectiveOperationException {
        server = ApiServer.start();
        server.reset();
        // FileProvider keeps its roots per authority for the process; each test has new app dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        workers = new ScheduledThreadPoolExecutor(4);
        Scheduler scheduler = Schedulers.from(workers);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
    }

    @After
    public void stopWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end || (workers.getActiveCount() > 0 && System.currentTimeMillis() < end + 5000)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        workers.shutdownNow();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
    }

    /** Lets the main looper run until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request or other background work of this test runs or is due to run. */
    protected void waitForIdle() {
        waitFor(() -> workers.getActiveCount() == 0
                && workers.getQueue().stream().allMatch(task -> ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) > 0));
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the given one starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next activity the application starts (for starts from App or a background thread). */
    protected static Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity the intent names, as the system would. */
    protected static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with the id, waiting for it. */
    protected static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The views of the type in the tree below root, root included. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The file behind the FileProvider uri that a camera intent asks the camera app to write. */
    protected static File cameraOutput(Intent camera) {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
    }

    /** Drags the layout by dy pixels: down (> 0) refreshes, up (< 0) loads more. */
    protected static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** Taps the dialog's view that shows the text. */
    protected static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view below root that shows the text. */
    protected static void clickText(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no " + text);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logs in through the app's own request and keeps the answer as LoginActivity keeps it, so a
     * test can start at a screen behind the login.
     */
    protected static LoginInfo loginAs(String phone) {
        String hash = MD5Utils.StringMD5(MD5Utils.StringMD5(PASSWORD) + PASSWORD);
        CommonResponse<LoginInfo> response = RxRetrofit.getInstance().getService()
                .login(new LoginRequestBody(phone, hash, "1")).blockingFirst();
        LoginInfo info = response.getData();
        assertNotNull(response.getMessage(), info);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "USER_LOGIN_INFO", GsonUtil.getInstance().toJson(info));
        if (info.getUserAtStore() == null && info.getStoreInfo().size() > 0) {
            UserUtils.saveUserAtStore(info.getStoreInfo().get(0));
        }
        return UserUtils.getLoginInfo();
    }
}
