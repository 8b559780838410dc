/*
 * Robolectric tests drive the bill, order detail, refund, HuaBei order, reward and e-waybill
 * screens against the test server, whose state the tests read and edit to seed orders, rewards and
 * returns and to check what each screen writes. Each test logs in as the boss, launches a screen
 * and acts through clicks, number wheels, dialogs, popups and pulls. The screens load in the
 * background, so checks poll for their condition. Rows are read either from the bill list's
 * private field or from the HuaBeiOrderInfo adapter of a ListView. The refund tests share the
 * detail screen, its refund intent and the refund controller, which refundScreen sets before the
 * test uses them.
 */
package com.example.am.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.BillListActivity;
import com.example.am.activity.ElectronicsActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.OrderDetailListActivity;
import com.example.am.activity.OrderRewardListActivity;
import com.example.am.activity.PreviewActivity;
import com.example.am.activity.RefundActivity;
import com.example.am.activity.SelectDateActivity;
import com.example.am.activity.SpecialListActivity;
import com.example.am.model.HuaBeiOrderInfo;
import com.example.am.model.Order;
import com.example.am.util.DateUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1-E7: bills, one order, refunds, the HuaBei order list, rewards and e-waybills. */
public class OrderJobsTest extends AppTest {

    @Before
    public void login() {
        // Every test runs as BOSS_PHONE; the store name, masked phone and reward account expected
        // below all rest on that account's seed data.
        loginAs(BOSS_PHONE);
    }

    private JsonObject order(String billId) {
        // Tests edit the returned object in place and expect the server to serve the edit on the
        // next request.
        return server.state.find("orders", "billId", billId);
    }

    /** Waits until the ids shown are the expected ones, else fails showing what is shown. */
    private static void assertShows(Supplier<List<String>> shown, String... expected) {
        try {
            // Polls until the shown list equals the expected one in order; a timed-out wait is
            // caught so the assertEquals below fails with both lists in its message instead of a
            // bare timeout.
            waitFor(() -> shown.get().equals(List.of(expected)));
        } catch (AssertionError timedOut) {
            assertEquals(List.of(expected), shown.get());
        }
    }

    /** The bill ids the bill list holds. */
    private static List<String> billIds(Activity bills) {
        List<String> ids = new ArrayList<>();
        try {
            // Ids come from the activity's private list field rather than from views, so rows the
            // RecyclerView has not bound still count; a renamed field surfaces as the
            // IllegalStateException below.
            java.lang.reflect.Field f = BillListActivity.class.getDeclaredField("list");
            f.setAccessible(true);
            for (Object bean : (List<?>) f.get(bills)) {
                ids.add(((Order.ListBean) bean).getBillId());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    private static void assertBills(Activity bills, String... expected) {
        assertShows(() -> billIds(bills), expected);
    }

    /** The bill ids (or reward types) a ListView of HuaBeiOrderInfo shows. */
    private static void assertRows(Activity screen, String... expected) {
        ListView lv = screen.findViewById(R.id.lv_public);
        assertShows(() -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                HuaBeiOrderInfo info = (HuaBeiOrderInfo) lv.getAdapter().getItem(i);
                // Order rows carry a bill id and reward rows do not, so for those the reward type
                // is listed instead, which lets the special reward list be compared by name.
                ids.add(info.getBillId() != null ? info.getBillId() : info.getRewardType());
            }
            return ids;
        }, expected);
    }

    /** Turns a wheel as a user would, so its listener hears of it. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // NumberPicker.setValue does not call the OnValueChangeListener, so the private
        // setValueInternal is invoked with notifyChange true to make the screen react as to a
        // user's turn.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** Turns the wheels of the picker dialog shown last and confirms. */
    private static void pick(int... values) throws Exception {
        // Only the latest dialog is searched and its wheels are taken in view-tree order, so
        // values[i] goes to the i-th NumberPicker found; passing fewer values leaves later wheels
        // unturned.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(root, NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            turn(wheels.get(i), values[i]);
        }
        clickText(ShadowDialog.getLatestDialog(), "确定");
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Subtracting through Calendar rolls back across month and year ends; for example, 2 days
        // before the 1st of a month gives the second-to-last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** Picks a day in the day-range picker of SelectDateActivity. */
    private static void pickDay(Activity select, int id, Calendar day) throws Exception {
        click(select, id);
        // These wheels are zero-based: the year wheel counts from 1900, the month wheel matches
        // Calendar's zero-based month, and the day wheel starts at day 1, so the 15th turns the
        // day wheel to 14.
        pick(day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** Runs SelectDateActivity from the bill list and hands its result back before the list resumes. */
    private static void selectDate(ActivityController<BillListActivity> controller, SelectConsumer choose) throws Exception {
        BillListActivity bills = controller.get();
        click(bills, R.id.btn_date);
        // The date screen's intent is taken from the recorded start and opened by hand.
        Intent intent = nextStarted(bills);
        assertEquals(SelectDateActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the list first and resuming it only after receiveResult keeps the platform order
        // in which onActivityResult runs before onResume.
        controller.pause();
        Activity select = open(intent);
        choose.accept(select);
        // Tapping tv_complete must finish the date screen, showing the choice passed its own
        // checks; its result intent then goes to the list as RESULT_OK.
        click(select, R.id.tv_complete);
        assertTrue(select.isFinishing());
        shadowOf(bills).receiveResult(intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        controller.resume();
    }

    private interface SelectConsumer {
        /**
         * The date choices call helpers that throw checked exceptions, which a java.util.function
         * lambda could not.
         */
        void accept(Activity select) throws Exception;
    }

    @Test
    public void billsFilterByStoreTypeAndStatusAndOpenAnOrder() throws Exception {
        BillListActivity bills = launch(BillListActivity.class);
        // Opened with no extras, the list shows the 示例一店 store with four bills totalling 8280.00.
        assertEquals("示例一店", textOf(bills, R.id.tv_change_store));
        assertBills(bills, "B0001", "B0002", "B0006", "B0004");
        assertEquals("8280.00", textOf(bills, R.id.tv_ljAmount));

        click(bills, R.id.tv_change_store);
        // The store wheel at 0 selects 全店, which adds B0003 and B0005.
        pick(0);
        assertEquals("全店", textOf(bills, R.id.tv_change_store));
        assertBills(bills, "B0001", "B0002", "B0003", "B0006", "B0004", "B0005");

        click(bills, R.id.btn_filter);
        // The filter is a PopupWindow rather than a dialog, so it is found through the
        // application's latest popup.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(filter.findViewById(R.id.tv_type_all).isSelected());
        filter.findViewById(R.id.tv_type_huabai_stage).performClick();
        filter.findViewById(R.id.tv_status_pay_success).performClick();
        // Picking a specific type deselects tv_type_all.
        assertFalse(filter.findViewById(R.id.tv_type_all).isSelected());
        assertTrue(filter.findViewById(R.id.tv_type_huabai_stage).isSelected());
        filter.findViewById(R.id.btn_confirm).performClick();
        assertEquals("花呗分期-收款成功", textOf(bills, R.id.btn_filter));
        // HuaBei instalments with successful payment leave two bills totalling 7000.00, and the
        // filter button shows both choices joined by a dash.
        assertBills(bills, "B0001", "B0006");
        assertEquals("7000.00", textOf(bills, R.id.tv_ljAmount));

        RecyclerView rv = bills.findViewById(R.id.rv_order_list);
        // The RecyclerView is measured and laid out by hand at a fixed size so a view holder
        // exists for position 1, which in the filtered list is B0006.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(bills);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B0006", next.getStringExtra("orderNo"));

        // A payment made after the screen opened shows on pull-down.
        Thread.sleep(1000);
        // The copy keeps B0001's type and status, so it passes the filter still set, and its
        // createDate of now is why B0007 is expected ahead of B0001.
        JsonObject paid = order("B0001").deepCopy();
        paid.addProperty("billId", "B0007");
        paid.addProperty("createDate", DateUtils.getYMDHMDate(System.currentTimeMillis()));
        server.state.list("orders").add(paid);
        // A positive drag pulls the SwipeRefreshLayout down to reload the first page with the
        // current filter.
        drag(bills.findViewById(R.id.srl_refresh), 400);
        assertBills(bills, "B0007", "B0001", "B0006");
    }

    @Test
    public void billsFollowTheChosenMonthOrDayRange() throws Exception {
        // These extras open the list on all stores and today, where only B0001 falls.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillListActivity.class);
        intent.putExtra("storeId", 0);
        intent.putExtra("storeName", "全店");
        intent.putExtra("dateType", "today");
        ActivityController<BillListActivity> controller = Robolectric.buildActivity(BillListActivity.class, intent).setup();
        BillListActivity bills = controller.get();
        assertEquals("今日", textOf(bills, R.id.btn_date));
        assertBills(bills, "B0001");

        // The month of B0005 (40 days ago) holds no other order.
        Calendar month = daysAgo(40);
        selectDate(controller, select -> {
            // The year wheel's value is 2 for the current year and one less per year back, so a
            // month in the previous year turns it to 1.
            turn(select.findViewById(R.id.num_year), 2 - Calendar.getInstance().get(Calendar.YEAR) + month.get(Calendar.YEAR));
            turn(select.findViewById(R.id.num_month), month.get(Calendar.MONTH));
        });
        // The date button then shows the year, 年, the two-digit month and 月, with Calendar's
        // zero-based month raised by one.
        assertEquals(String.format("%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1),
                textOf(bills, R.id.btn_date));
        assertBills(bills, "B0005");

        selectDate(controller, select -> {
            click(select, R.id.rb_day);
            // Completing in day mode before any day is picked is refused with a toast, and the
            // screen stays open for the picks below.
            click(select, R.id.tv_complete);
            assertEquals("请选择日期", lastToast());
            pickDay(select, R.id.ll_start_date, daysAgo(2));
            pickDay(select, R.id.ll_end_date, daysAgo(1));
        });
        // The range from two days ago to yesterday holds B0002 and B0003.
        assertBills(bills, "B0002", "B0003");
    }

    @Test
    public void billsLoadTheNextPageOnPullUpAfterADayRange() throws Exception {
        // Eight copies of B0002, with ids P01 to P08, give the list more rows than its first page
        // holds.
        for (int i = 1; i <= 8; i++) {
            JsonObject copy = order("B0002").deepCopy();
            copy.addProperty("billId", "P0" + i);
            server.state.list("orders").add(copy);
        }
        ActivityController<BillListActivity> controller = Robolectric.buildActivity(BillListActivity.class).setup();
        BillListActivity bills = controller.get();
        RecyclerView rv = bills.findViewById(R.id.rv_order_list);
        // The first load is expected to stop at 10 rows before any range is set.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        selectDate(controller, select -> {
            click(select, R.id.rb_day);
            pickDay(select, R.id.ll_start_date, daysAgo(5));
            pickDay(select, R.id.ll_end_date, daysAgo(0));
        });
        // Waits for the range's request to finish before the total is read.
        waitForIdle();
        assertEquals("18520.00", textOf(bills, R.id.tv_ljAmount));
        // Scrolling to the last row and waiting until the list cannot scroll further makes the
        // pull-up start at its end; a negative drag then pulls up to load the next page.
        rv.scrollToPosition(9);
        waitFor(() -> !rv.canScrollVertically(1));
        drag(bills.findViewById(R.id.srl_refresh), -400);
        // The range's twelve orders come as 10 and then 2, with B0004 last.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("B0004", billIds(bills).get(11));
    }

    @Test
    public void orderDetailShowsStagesSellerInterestAndClaimedReward() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderNo", "B0006");
        // The detail loads by orderNo in the background, so each check first waits for the number
        // to appear.
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> "B0006".equals(textOf(detail, R.id.tv_order_number)));
        assertEquals("4120", textOf(detail, R.id.tv_collect_money_amount));
        assertEquals("示例一店", textOf(detail, R.id.tv_store_name));
        // B0006 is a 12-instalment order with seller interest and a claimed reward, so the stage,
        // seller-interest and reward-claim rows all show and refund is allowed.
        assertEquals("12期", textOf(detail, R.id.tv_order_detail_stage_detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_stage_detail).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_seller_interest).getVisibility());
        assertEquals("￥ 4000", textOf(detail, R.id.tv_seller_interest));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_reward_get_detail).getVisibility());
        assertEquals("￥ 66", textOf(detail, R.id.tv_reward_actual_value));
        assertEquals("boss@example.com", textOf(detail, R.id.tv_reward_alipay_account));
        assertTrue(detail.findViewById(R.id.btn_backFee).isEnabled());
    }

    @Test
    public void orderDetailHidesWhatTheOrderLacksAndRefusesLateRefunds() {
        // Dropping B0002's reward hides the reward block, and backdating its createDate puts it
        // past the refund period, so the refund button is disabled and carries the refusal text.
        server.state.list("rewards").remove(server.state.find("rewards", "billId", "B0002"));
        order("B0002").addProperty("createDate", "2000-01-01 10:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderNo", "B0002");
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> "B0002".equals(textOf(detail, R.id.tv_order_number)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_stage_detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_reward_detail).getVisibility());
        assertFalse(detail.findViewById(R.id.btn_backFee).isEnabled());
        assertEquals("此订单超出退款期限,无法退款", textOf(detail, R.id.btn_backFee));

        // The same intent, now naming B0004, opens a second detail screen; a refunded order loses
        // its refund button.
        intent.putExtra("orderNo", "B0004");
        OrderDetailActivity refunded = launch(OrderDetailActivity.class, intent);
        waitFor(() -> "已退款".equals(textOf(refunded, R.id.tv_pay_status)));
        assertEquals(View.GONE, refunded.findViewById(R.id.btn_backFee).getVisibility());
    }

    /**
     * Set by refundScreen and read by the refund tests: the detail screen the refund result goes
     * back to, the intent it started, and the controller that pauses and resumes the refund
     * screen.
     */
    private OrderDetailActivity detail;
    private Intent refundIntent;
    private ActivityController<RefundActivity> refundController;

    /** Opens the refund screen of the order from its detail screen. */
    private RefundActivity refundScreen(String billId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderNo", billId);
        detail = launch(OrderDetailActivity.class, intent);
        waitFor(() -> billId.equals(textOf(detail, R.id.tv_order_number)));
        click(detail, R.id.btn_backFee);
        refundIntent = nextStarted(detail);
        // Built through a controller rather than launch so the test can later pause and resume the
        // refund screen.
        refundController = Robolectric.buildActivity(RefundActivity.class, refundIntent).setup();
        RefundActivity refund = refundController.get();
        // The boss's phone shows masked, and the SMS code is requested before returning so each
        // caller can read it from server state.
        assertEquals("138****0001", textOf(refund, R.id.tv_boss_phone));
        click(refund, R.id.btn_get_auth_code);
        waitForToast("验证码发送成功,请注意查收");
        return refund;
    }

    @Test
    public void refundWithSmsCodeMarksOrderRefunded() {
        RefundActivity refund = refundScreen("B0001");
        assertEquals("3000", textOf(refund, R.id.tv_refund_amount));
        click(refund, R.id.btn_submit);
        // An empty code is refused with a toast.
        assertEquals("验证码不能为空", lastToast());
        String code = server.state.smsCode(BOSS_PHONE, "refund");
        // The typed code always differs from the real one: 000001 when the server's code is
        // 000000, else 000000.
        type(refund, R.id.et_new_password, "000000".equals(code) ? "000001" : "000000");
        click(refund, R.id.btn_submit);
        waitForToast("验证码错误");
        // A wrong code leaves the order's payStatus at 1.
        assertEquals(1, order("B0001").get("payStatus").getAsInt());

        type(refund, R.id.et_new_password, code);
        type(refund, R.id.et_refund_reason, "顾客不要了");
        click(refund, R.id.btn_submit);
        waitFor(refund::isFinishing);
        assertEquals("退款成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        // Success sets payStatus to 7, stores the typed reason and sets the order's reward status
        // to -2.
        assertEquals(7, order("B0001").get("payStatus").getAsInt());
        assertEquals("顾客不要了", order("B0001").get("refundReason").getAsString());
        assertEquals(-2, server.state.find("rewards", "billId", "B0001").get("status").getAsInt());

        // Handing RESULT_OK back to the detail screen makes it reload and show 已退款.
        shadowOf(detail).receiveResult(refundIntent, Activity.RESULT_OK, null);
        waitFor(() -> "已退款".equals(textOf(detail, R.id.tv_pay_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_backFee).getVisibility());
    }

    @Test
    public void refundOfOrderWithClaimedRewardWaitsForItsReturn() {
        RefundActivity refund = refundScreen("B0006");
        // B0006 has a claimed reward, so submitting with the right code raises a dialog whose
        // positive button leads to returning it.
        type(refund, R.id.et_new_password, server.state.smsCode(BOSS_PHONE, "refund"));
        click(refund, R.id.btn_submit);
        // Without an app for the link the user is told so, and can submit again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric's startActivity throws when nothing resolves the
        // link, which the screen turns into a toast; switching it off lets the second attempt be
        // recorded.
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("未找到可打开此链接的应用");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(refund, R.id.btn_submit);
        waitForAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The submit created a bonus return on the server; the started link carries its
        // outTradeNo, and the order stays at payStatus 1 until the money comes back.
        JsonObject back = server.state.find("bonusReturns", "billId", "B0006");
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2F"
                + back.get("outTradeNo").getAsString(), nextStarted(refund).getDataString());
        assertEquals(1, order("B0006").get("payStatus").getAsInt());

        // Paid back, but the retried refund asks for another return: the screen stays open.
        back.addProperty("payStatus", 1);
        // The first return is marked paid and a new unpaid one goes in at index 0, ahead of it, so
        // the check on resume finds money still owed.
        back.addProperty("payResult", "支付成功");
        JsonObject another = back.deepCopy();
        another.addProperty("outTradeNo", "RB" + server.state.nextId());
        another.addProperty("payStatus", 0);
        server.state.list("bonusReturns").asList().add(0, another);
        // Pausing then resuming the refund screen plays the user's return from the payment app,
        // which triggers the check.
        refundController.pause().resume();
        waitForToast("此订单已领取红包，需返还红包后才可退款");
        assertFalse(refund.isFinishing());
        assertEquals(1, order("B0006").get("payStatus").getAsInt());

        // Once that is paid back too, coming back refunds the order; 提交 stays off meanwhile.
        another.addProperty("payStatus", 1);
        // With every return paid, resuming refunds the order.
        refundController.pause().resume();
        View submit = refund.findViewById(R.id.btn_submit);
        // Waiting for either outcome and then asserting finishing makes the test fail at once if
        // submit comes back on without the refund going through.
        waitFor(() -> submit.isEnabled() || refund.isFinishing());
        assertTrue(refund.isFinishing());
        assertEquals("退款成功", lastToast());
        assertEquals(7, order("B0006").get("payStatus").getAsInt());
        assertEquals(-2, server.state.find("rewards", "billId", "B0006").get("status").getAsInt());
    }

    private static AlertDialog waitForAlert() {
        // A one-element array lets the lambda hand the dialog out; the loop keeps the last
        // AlertDialog still showing, so dismissed ones are skipped.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void huaBeiOrderListFiltersAndAddsTotals() throws Exception {
        OrderDetailListActivity list = launch(OrderDetailListActivity.class);
        // Aggregate payments of 1280 plus HuaBei instalments of 7120 make the 8400.00 total.
        assertRows(list, "B0001", "B0002", "B0003", "B0006", "B0004");
        assertEquals("聚合支付: 1280元", textOf(list, R.id.tv_jhAmount));
        assertEquals("花呗分期: 7120元", textOf(list, R.id.tv_hbAmount));
        assertEquals("8400.00元", textOf(list, R.id.tv_ljAmount));

        click(list, R.id.base_nav_right);
        Dialog filter = dialogWith(R.id.dialog_order_detail_ok);
        // Ticking the second box of each group leaves B0001 and B0006.
        filter.findViewById(R.id.dialog_order_detail_checkbox1_2).performClick();
        filter.findViewById(R.id.dialog_order_detail_checkbox2_2).performClick();
        filter.findViewById(R.id.dialog_order_detail_ok).performClick();
        assertRows(list, "B0001", "B0006");

        // 重置 drops the status picked before it: only the type ticked after it applies.
        click(list, R.id.base_nav_right);
        filter = dialogWith(R.id.dialog_order_detail_ok);
        filter.findViewById(R.id.dialog_order_detail_checkbox2_2).performClick();
        filter.findViewById(R.id.dialog_order_detail_reset).performClick();
        filter.findViewById(R.id.dialog_order_detail_checkbox1_3).performClick();
        filter.findViewById(R.id.dialog_order_detail_ok).performClick();
        assertRows(list, "B0002", "B0004");

        ListView lv = list.findViewById(R.id.lv_public);
        // The row's top part takes the click; row 1 of the filtered list is B0004, whose number is
        // passed to the next screen.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_order_list_top).performClick();
        assertEquals("B0004", nextStarted(list).getStringExtra("orderNo"));

        // Left with back after 重置, the filter opens again on 全部/全部 and sends it.
        click(list, R.id.base_nav_right);
        filter = dialogWith(R.id.dialog_order_detail_ok);
        filter.findViewById(R.id.dialog_order_detail_reset).performClick();
        filter.onBackPressed();
        click(list, R.id.base_nav_right);
        dialogWith(R.id.dialog_order_detail_ok).findViewById(R.id.dialog_order_detail_ok).performClick();
        assertRows(list, "B0001", "B0002", "B0003", "B0006", "B0004");
    }

    @Test
    public void huaBeiOrderListQueriesTheChosenStoreAndDates() throws Exception {
        OrderDetailListActivity list = launch(OrderDetailListActivity.class);
        assertRows(list, "B0001", "B0002", "B0003", "B0006", "B0004");
        Calendar start = daysAgo(2);
        list.findViewById(R.id.order_list_start_time).performClick();
        // These wheels take the real year, the 1-based month and the day, unlike
        // SelectDateActivity's zero-based ones.
        pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
        // %tF formats the Calendar as year-month-day with dashes.
        assertEquals(String.format("%tF", start), textOf(list, R.id.order_list_start_time));
        ((Spinner) list.findViewById(R.id.sp_store_name)).setSelection(2);
        // The store and start date are only sent when the filter is confirmed; store position 2
        // with the later start leaves B0003 alone, so the HuaBei total is 0.
        click(list, R.id.base_nav_right);
        dialogWith(R.id.dialog_order_detail_ok).findViewById(R.id.dialog_order_detail_ok).performClick();
        assertRows(list, "B0003");
        assertEquals("花呗分期: 0元", textOf(list, R.id.tv_hbAmount));
    }

    @Test
    public void rewardListFiltersByActivityAndDates() throws Exception {
        OrderRewardListActivity rewards = launch(OrderRewardListActivity.class);
        // Four bills have rewards: 70 not yet paid out and 66 paid out, the 66 matching the
        // claimed reward on B0006's detail screen.
        assertRows(rewards, "B0001", "B0006", "B0002", "B0004");
        assertEquals("未到账: 70元", textOf(rewards, R.id.tv_not_account));
        assertEquals("累计到账: 66元", textOf(rewards, R.id.tv_lj_account));
        assertEquals("当前奖励收款账户:boss@example.com", textOf(rewards, R.id.tv_alipayNumber));
        Calendar end = daysAgo(2);
        rewards.findViewById(R.id.order_reward_list_end_time).performClick();
        // The picked end date is applied only by the 查询 that follows.
        pick(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        query(rewards);
        assertRows(rewards, "B0006", "B0004");

        click(rewards, R.id.base_nav_right);
        Dialog filter = dialogWith(R.id.dialog_order_reward_ok);
        ((Spinner) filter.findViewById(R.id.dialog_order_reward_edt4)).setSelection(2);
        waitFor(() -> true);
        // The activity at spinner position 2 leaves only B0006, and both totals follow the
        // filtered rows: 66 paid and nothing outstanding.
        filter.findViewById(R.id.dialog_order_reward_ok).performClick();
        assertRows(rewards, "B0006");
        assertEquals("累计到账: 66元", textOf(rewards, R.id.tv_lj_account));
        assertEquals("未到账: 0元", textOf(rewards, R.id.tv_not_account));
        // 查询 keeps the filter last confirmed.
        query(rewards);
        assertRows(rewards, "B0006");
    }

    @Test
    public void rewardFilterOpenedBeforeTheActivitiesArriveShowsAll() {
        // The screen's first requests are held, so the filter has no activity to list.
        Scheduler io = Schedulers.io();
        // A TestScheduler that is never advanced holds every io task the screen starts while
        // launching; the saved scheduler is put back at once so the filter's query runs normally.
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        OrderRewardListActivity rewards = launch(OrderRewardListActivity.class);
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        click(rewards, R.id.base_nav_right);
        // Confirming with no activity listed must still query and show all four rewards.
        dialogWith(R.id.dialog_order_reward_ok).findViewById(R.id.dialog_order_reward_ok).performClick();
        assertRows(rewards, "B0001", "B0006", "B0002", "B0004");
    }

    /** Taps 查询 and waits for its answer. */
    private void query(Activity screen) {
        // Finds the button by its 查询 text in the decor view, then waits for idle so the answer is
        // in before any assertion.
        clickText(screen.getWindow().getDecorView(), "查询");
        waitForIdle();
    }

    @Test
    public void specialRewardsShowBalanceAndThePickedDates() throws Exception {
        SpecialListActivity special = launch(SpecialListActivity.class);
        // Special rewards are listed by type; picking a start 70 days back adds 年度返利 without any
        // 查询.
        assertRows(special, "门店陈列奖励", "月度销量奖励");
        assertEquals("账户余额: 1700元", textOf(special, R.id.tv_Balance));
        Calendar start = daysAgo(70);
        special.findViewById(R.id.order_reward_list_start_time).performClick();
        pick(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
        assertRows(special, "门店陈列奖励", "月度销量奖励", "年度返利");
        // tv_shopping is not offered yet and only toasts.
        click(special, R.id.tv_shopping);
        assertEquals("暂未开通", lastToast());
    }

    @Test
    public void ewaybillIsFoundAndGetsItsWarranty() {
        ElectronicsActivity search = launch(ElectronicsActivity.class);
        type(search, R.id.actv_Search, "顾客己");
        // The search for 顾客己 must match exactly one e-waybill, and clicking it opens that
        // e-waybill's preview.
        click(search, R.id.btn_query);
        ListView lv = search.findViewById(R.id.lvElectronics);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent next = nextStarted(search);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());

        PreviewActivity preview = (PreviewActivity) open(next);
        assertEquals("顾客己 - B0006", textOf(preview, R.id.tv_title));
        click(preview, R.id.btn_Electronics);
        // An empty frame number or code is refused before any request.
        assertEquals("车架号或验证码不能为空!", lastToast());
        click(preview, R.id.btn_getCodeForElectronics);
        // The code request runs in the background, so the test waits until the server holds a code
        // for that phone and type "6", then types it.
        waitFor(() -> server.state.smsCode("13900000006", "6") != null);
        type(preview, R.id.et_dianjihao, "MOTOR0006");
        type(preview, R.id.et_code, server.state.smsCode("13900000006", "6"));
        click(preview, R.id.btn_Electronics);
        waitFor(preview::isFinishing);
        assertEquals("质保完成", lastToast());
        // The typed frame number is stored on B0006's e-waybill.
        assertEquals("MOTOR0006", server.state.find("ewaybills", "billId", "B0006").get("vehicleSn").getAsString());
    }
}
