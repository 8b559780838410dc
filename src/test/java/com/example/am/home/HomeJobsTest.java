/*
 * Exercises the home shell and its three tabs against the test server, from first-run masks and
 * double-back exit to the dashboard, store switching, manage center, the mine tab, the update
 * download and notification deep links. Most tests log in through home(phone), then read views,
 * fragment visibility, started Intents and server.state. Content loads asynchronously, so checks
 * wait through waitFor, row or waitAdvancing; waitAdvancing also moves the main looper's clock for
 * delayed work. The badge is read from HomeFragment by reflection, and the crash test finds the
 * version-check thread by scanning live stacks.
 */
package com.example.am.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.am.AppTest;
import com.example.am.BuildConfig;
import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.BillListActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.SelectStoreActivity;
import com.example.am.activity.ShopListActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.base.BaseFragment;
import com.example.am.fragment.HomeFragment;
import com.example.am.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C7: home tabs, dashboard, store switch, manage center, mine tab, app update, deep links. */
public class HomeJobsTest extends AppTest {
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in as phone and opens a new home screen; 13800000012 is the clerk account used for the
     * restricted views.
     */
    private static HomeActivity home(String phone) {
        loginAs(phone);
        return launch(HomeActivity.class);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Collects isHidden for each BaseFragment in the fragment manager's order. For example,
     * [false, true, true] means the first tab shows; tests compare its string form.
     */
    private static List<Boolean> hidden(HomeActivity home) {
        List<Boolean> hidden = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                hidden.add(fragment.isHidden());
            }
        }
        return hidden;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The laid-out rows of a RecyclerView once it has the given number. */
    private static View row(Activity activity, int listId, int count, int index) {
        RecyclerView list = activity.findViewById(listId);
        // Waits until the adapter holds exactly count items and more than index rows are laid out.
        // For example, count 2 with index 1 needs two children.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** Like waitFor, but lets the main looper's clock run, for work posted with a delay. */
    private static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms, so work posted with a delay fires after
            // enough polls.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void homeShellShowsFirstRunMaskOnceAndSwitchesTabs() {
        HomeActivity home = home(BOSS_PHONE);
        // A first run opens with the first mask; next swaps it for the second, and enter hides
        // both.
        assertEquals(View.VISIBLE, visibility(home, R.id.rl_mask1));
        click(home, R.id.ib_home_mask_next);
        assertEquals(View.GONE, visibility(home, R.id.rl_mask1));
        assertEquals(View.VISIBLE, visibility(home, R.id.rl_mask2));
        click(home, R.id.ib_home_mask_enter_home);
        assertEquals(View.GONE, visibility(home, R.id.rl_mask2));
        // The order is home, manage center, mine, and only the selected tab's fragment is shown.
        assertEquals("[false, true, true]", hidden(home).toString());
        click(home, R.id.rb_nav_manage_cneter);
        assertEquals("[true, false, true]", hidden(home).toString());
        click(home, R.id.rb_nav_mine);
        assertEquals("[true, true, false]", hidden(home).toString());
        click(home, R.id.rb_nav_home);
        assertEquals("[false, true, true]", hidden(home).toString());
        // A second launch no longer shows the first mask, so having passed it once is remembered.
        assertEquals(View.GONE, visibility(launch(HomeActivity.class), R.id.rl_mask1));
    }

    /** A back key press, down and up. */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backExitsOnlyWhenPressedAgainWithinTwoSeconds() throws InterruptedException {
        HomeActivity home = home(BOSS_PHONE);
        // A second screen is opened so the final exit can be shown to finish it as well.
        Activity other = launch(CommonWebViewActivity.class);
        pressBack(home);
        assertEquals("再按一次退出程序", lastToast());
        // A real 2.3 s sleep, longer than the two-second window, so the next press again only
        // shows the toast.
        Thread.sleep(2300);
        ShadowLooper.idleMainLooper();
        pressBack(home);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        // A press right after the toast finishes home and the other screen.
        pressBack(home);
        assertTrue(home.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void dashboardShowsTradesBadgeNoticeAndOpensEntries() {
        HomeActivity home = home(BOSS_PHONE);
        // The last trade text is empty until the trades load, so the wait comes before any
        // dashboard text is read.
        waitFor(() -> !textOf(home, R.id.tv_lasttrade).isEmpty());
        assertEquals("张三 (管理员)", textOf(home, R.id.tv_name));
        assertEquals("示例一店", textOf(home, R.id.tv_current_store));
        assertEquals("花呗分期收款3000.00元", textOf(home, R.id.tv_lasttrade));
        assertEquals("支付宝收款1280.00元", textOf(home, R.id.tv_second_trade));
        assertEquals(View.VISIBLE, visibility(home, R.id.ll_second_msg));
        // With the seeded data the badge shows 1; the next test hides it by changing reward R1's
        // status.
        TextView badge = badge(home);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        waitFor(() -> visibility(home, R.id.ll_nointerest_activity) == View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(home, R.id.triplicate_form_layout));

        waitFor(() -> visibility(home, R.id.ll_notice) == View.VISIBLE);
        assertEquals("年末花呗分期免息活动开始啦", textOf(home, R.id.tv_notice_title));
        click(home, R.id.ll_notice);
        Intent notice = nextStarted(home);
        assertEquals(0xF1F1, notice.getIntExtra("type", 0));
        assertEquals(server.baseUrl() + "/pages/notice/N1", notice.getStringExtra("url"));
        // Opening the notice adds user 2001 to N1's readBy on the server and hides the bar.
        waitFor(() -> visibility(home, R.id.ll_notice) == View.GONE);
        assertTrue(server.state.find("notices", "msgId", "N1").getAsJsonArray("readBy").toString().contains("2001"));

        click(home, R.id.rl_lasttrade);
        assertEquals(MessageCenterActivity.class.getName(), screenOf(nextStarted(home)));
        click(home, R.id.ll_seller_discount);
        Intent stages = nextStarted(home);
        assertEquals(StagesActivity.class.getName(), screenOf(stages));
        assertEquals("sellerDiscount", stages.getStringExtra("stageType"));
        click(home, R.id.ll_assistant_reward);
        assertEquals(AssistantRewardActivity.class.getName(), screenOf(nextStarted(home)));
        click(home, R.id.ll_custom_service);
        assertEquals(0xF3F3, nextStarted(home).getIntExtra("type", 0));
        // The banner view's first child holds the pages; clicking the first page starts type
        // 0xF2F2.
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.vp_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(0xF2F2, nextStarted(home).getIntExtra("type", 0));
    }

    private static TextView badge(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                try {
                    // badgeView is private, so it is read by reflection; if the field is renamed,
                    // this helper throws IllegalStateException.
                    Field field = HomeFragment.class.getDeclaredField("badgeView");
                    field.setAccessible(true);
                    return (TextView) field.get(fragment);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Reached only when home holds no HomeFragment.
        throw new IllegalStateException("no HomeFragment");
    }

    @Test
    public void badgeHidesAtZeroReadNoticeGoesAndOnlyTheBossSwitchesStore() {
        HomeActivity home = home(BOSS_PHONE);
        TextView badge = badge(home);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && visibility(home, R.id.ll_notice) == View.VISIBLE);
        server.state.find("rewards", "rewardId", "R1").addProperty("status", 1);
        // The server data changes under the screen; leaving the home tab and coming back makes it
        // load again, after which the badge at zero and the read notice are both gone.
        server.state.find("notices", "msgId", "N1").getAsJsonArray("readBy").add("2001");
        click(home, R.id.rb_nav_mine);
        click(home, R.id.rb_nav_home);
        waitFor(() -> badge.getVisibility() == View.GONE && visibility(home, R.id.ll_notice) == View.GONE);

        HomeActivity clerk = home("13800000012");
        // The clerk gets no store arrow, and tapping the store row starts nothing.
        assertEquals(View.GONE, visibility(clerk, R.id.iv_select_store));
        click(clerk, R.id.rl_select_store);
        assertEquals(null, shadowOf(clerk).getNextStartedActivity());
    }

    @Test
    public void currentStoreIsSwitchedAndKeptAfterRestart() {
        HomeActivity home = home(BOSS_PHONE);
        click(home, R.id.rl_select_store);
        Intent intent = nextStarted(home);
        assertEquals(SelectStoreActivity.class.getName(), screenOf(intent));
        SelectStoreActivity select = (SelectStoreActivity) open(intent);
        // Rows are read once the list holds both seeded stores; the current store's row shows its
        // marker.
        View first = row(select, R.id.rv_store_list, 2, 0);
        assertEquals("示例一店", text(first, R.id.tv_store_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_current_store).getVisibility());
        View second = row(select, R.id.rv_store_list, 2, 1);
        assertEquals("示例二店", text(second, R.id.tv_store_name));
        assertEquals("文二路2号", text(second, R.id.tv_store_address));
        // Picking the second store sets the user's storeId to 3002 on the server and finishes with
        // RESULT_OK.
        second.performClick();
        waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(3002, server.state.find("users", "userId", "2001").get("storeId").getAsInt());
        // The result is fed back to home by hand with the same Intent, and home then shows the new
        // store.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("示例二店", textOf(home, R.id.tv_current_store));

        // A fresh home and a new login both keep store 3002.
        HomeActivity again = launch(HomeActivity.class);
        assertEquals("示例二店", textOf(again, R.id.tv_current_store));
        assertEquals(3002, loginAs(BOSS_PHONE).getUserAtStore().getStoreId());
    }

    @Test
    public void manageCenterShowsStoreCardsAmountsAndRewardTotal() {
        HomeActivity home = home(BOSS_PHONE);
        click(home, R.id.rb_nav_manage_cneter);
        // vp_collection_info is read as a list of store cards; the boss has two, and the current
        // store comes first.
        View card = row(home, R.id.vp_collection_info, 2, 0);
        assertEquals("示例一店", text(card, R.id.tv_store_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_current_store).getVisibility());
        assertEquals("3000.00", text(card, R.id.tv_today_collection));
        // For store 3001 the seeded amounts give 3000.00 today and 8280.00 in total.
        assertEquals("8280.00", text(card, R.id.tv_total_collection));
        waitFor(() -> textOf(home, R.id.tv_total_reward).equals("累计领取奖励66元"));
        // The loaded cards are also cached in preferences under MANAGE_CENTER_CACHE, which
        // includes the second store.
        assertTrue(((String) SharedPreferencesUtils.get(app(), "MANAGE_CENTER_CACHE", "")).contains("示例二店"));

        // The toggle masks amounts as six asterisks and stores "false" under
        // manage_center_visibility. The card is looked up again after idling because the rows may
        // be rebound.
        card.findViewById(R.id.cb_amount_visibility).performClick();
        ShadowLooper.idleMainLooper();
        View masked = row(home, R.id.vp_collection_info, 2, 0);
        assertEquals("******", text(masked, R.id.tv_total_collection));
        assertEquals("******", text(masked, R.id.tv_month_collection));
        assertEquals("false", SharedPreferencesUtils.get(app(), "manage_center_visibility", ""));

        // Tapping the total amount opens the bill list for store 3001 with dateType total.
        masked.findViewById(R.id.rl_total_amount).performClick();
        Intent bills = nextStarted(home);
        assertEquals(BillListActivity.class.getName(), screenOf(bills));
        assertEquals(3001, bills.getIntExtra("storeId", 0));
        assertEquals("total", bills.getStringExtra("dateType"));
    }

    @Test
    public void mineTabShowsProfileCountsAndOpensScreens() {
        HomeActivity home = home(BOSS_PHONE);
        click(home, R.id.rb_nav_mine);
        assertEquals("张三", textOf(home, R.id.tv_user_name));
        assertEquals(BOSS_PHONE, textOf(home, R.id.tv_user_phone));
        // The store count arrives later than the profile, so it is waited for.
        waitFor(() -> textOf(home, R.id.tv_store_amount).equals("2家门店"));
        assertEquals(View.VISIBLE, visibility(home, R.id.rl_store_manage));
        click(home, R.id.store_layout);
        assertEquals(ShopListActivity.class.getName(), screenOf(nextStarted(home)));
        click(home, R.id.rl_system_settings);
        assertEquals(SystemSettingsActivity.class.getName(), screenOf(nextStarted(home)));
        click(home, R.id.rl_custom_service);
        assertEquals(0xF3F3, nextStarted(home).getIntExtra("type", 0));

        // The clerk has one store and sees neither store nor employee management.
        HomeActivity clerk = home("13800000012");
        click(clerk, R.id.rb_nav_mine);
        waitFor(() -> textOf(clerk, R.id.tv_store_amount).equals("1家门店"));
        assertEquals(View.GONE, visibility(clerk, R.id.rl_store_manage));
        assertEquals(View.GONE, visibility(clerk, R.id.rl_employee_manage));
    }

    @Test
    public void updateDialogDownloadsThePackageAndOpensTheInstaller() throws Exception {
        HomeActivity home = home(BOSS_PHONE);
        // Opening home shows the update dialog for the newest seeded version, with its remark
        // lines as the content.
        Dialog dialog = dialogWith(R.id.btn_download);
        assertEquals("修复若干问题\n优化收款速度", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        // Robolectric does not start services by itself: the library's own download service is
        // created here and handed to the bind request the app makes.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Taking the apk off the server makes the first download fail, which shows the retry label
        // and an error toast. Putting the same bytes back lets the retry succeed.
        byte[] apk = server.files.remove("am-2.1.0.apk");
        TextView download = dialog.findViewById(R.id.btn_download);
        download.performClick();
        waitAdvancing(() -> "重新下载".equals(download.getText().toString()));
        assertTrue(ShadowToast.showedToast("未知异常"));
        server.files.put("am-2.1.0.apk", apk);
        download.performClick();
        waitAdvancing(() -> "安装".equals(download.getText().toString()));
        // The package is saved as am.apk in the app's files directory, byte for byte as it was
        // served.
        File file = new File(home.getFilesDir(), "am.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // After the download, the same button starts an ACTION_VIEW install Intent for the package
        // type, with a uri under the app's FileProvider authority.
        download.performClick();
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(BuildConfig.FILE_PROVIDER_AUTHORITY, install.getData().getAuthority());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        JsonObject newest = server.state.find("appVersions", "vercode", "50");
        // Setting beforce to "1" on version 50 makes the update forced, which hides the cancel
        // button.
        newest.addProperty("beforce", "1");
        home(BOSS_PHONE);
        assertEquals(View.GONE, dialogWith(R.id.btn_download).findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void updateWithoutNotesStillShowsTheDialog() {
        // A version with no remark still opens the dialog, with empty content.
        server.state.find("appVersions", "vercode", "50").remove("remark");
        home(BOSS_PHONE);
        assertEquals("", text(dialogWith(R.id.btn_download).getWindow().getDecorView(), R.id.tv_content));
    }

    /** The thread that runs the home screen's version check, or null. */
    private static Thread versionCheck() {
        // Returns the first thread whose stack holds a frame from a class nested in HomeFragment.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(HomeFragment.class.getName() + "$")) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    @Test
    public void leavingHomeWhileItLoadsDoesNotCrash() throws InterruptedException {
        loginAs(BOSS_PHONE);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run; finally
        // puts back the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Thread[] check = new Thread[1];
            // The server answers the version check and the tabs' requests only after home is gone.
            synchronized (server) {
                ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
                // The found thread is stored in a one-element array because the lambda cannot
                // assign a local variable.
                waitFor(() -> (check[0] = versionCheck()) != null);
                // Home is destroyed while its requests are still waiting for the server.
                home.pause().stop().destroy();
            }
            // Once the server is released, this waits up to 10 s for the check to finish, then
            // drains pending work so late answers reach the destroyed screen.
            check[0].join(10000);
            waitForIdle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Any exception raised by those late answers fails the test.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void notificationLinksOpenTheirScreensAndPages() throws IOException {
        loginAs(BOSS_PHONE);
        // The FisrtLaunch key is stored so the splash passes a logged-in user on to home.
        SharedPreferencesUtils.put(app(), "FisrtLaunch", "FisrtLaunch");
        String url = server.baseUrl() + "/pages/notice/N1";
        // The splash is opened the way a notice notification opens it. It passes the type and url
        // to home, and home opens the web page.
        LaunchActivity launch = launch(LaunchActivity.class, new Intent(app(), LaunchActivity.class)
                .putExtra("fromNotification", "notice").putExtra("type", 0xF1F1).putExtra("url", url));
        Intent homeIntent = nextStarted(launch);
        Activity home = open(homeIntent);
        Intent web = nextStarted(home);
        assertEquals(0xF1F1, web.getIntExtra("type", 0));
        CommonWebViewActivity page = (CommonWebViewActivity) open(web);
        // The web screen takes its title from the type and loads the given url.
        assertEquals("公告", textOf(page, R.id.base_nav_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Home handles orderDetail and shareBenefit links by itself, with no splash in between.
        Activity order = launch(HomeActivity.class, new Intent(app(), HomeActivity.class)
                .putExtra("fromNotification", "orderDetail").putExtra("orderNo", "B0001"));
        Intent detail = nextStarted(order);
        assertEquals(OrderDetailActivity.class.getName(), screenOf(detail));
        assertEquals("B0001", detail.getStringExtra("orderNo"));
        Activity reward = launch(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("fromNotification", "shareBenefit"));
        assertEquals(AssistantRewardActivity.class.getName(), screenOf(nextStarted(reward)));

        // Type 0xF3F3 with no url loads the service page from the server's base url.
        CommonWebViewActivity service = launch(CommonWebViewActivity.class, new Intent(app(), CommonWebViewActivity.class).putExtra("type", 0xF3F3));
        assertEquals("客服中心", textOf(service, R.id.base_nav_title));
        String served = shadowOf((WebView) service.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/pages/service", served);
        // The page is fetched from the test server to confirm that it serves the service content.
        try (InputStream in = new URL(served).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("客服中心"));
        }
    }
}
