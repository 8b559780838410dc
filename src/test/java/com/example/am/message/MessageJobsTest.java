/*
 * Robolectric tests that drive the message, pass, reward, share-benefit and triplicate-form
 * screens against the in-process server fake and check both what the screens show and what lands
 * in `server.state`. Each test logs in as a store user, launches a screen and waits for its
 * RecyclerView to reach a known row count. It then finds rows by the text they show and taps them,
 * checking the Intent each tap starts. Pull gestures through `drag` load more with a negative
 * offset and refresh with a positive one. `dragOffline` makes a refresh fail so the tests can
 * check what a failed reload leaves behind.
 */
package com.example.am.message;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.AssistantRewardActivity;
import com.example.am.activity.CollectPassActivity;
import com.example.am.activity.CollectPassDetailActivity;
import com.example.am.activity.CommonWebViewActivity;
import com.example.am.activity.MessageCenterActivity;
import com.example.am.activity.OrderDetailActivity;
import com.example.am.activity.SecondaryCollectMoneyNotificationActivity;
import com.example.am.activity.ShareBenefitActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.activity.TriplicateFormActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1-G6: message center, collection messages, passes, rewards, share benefits, triplicate form. */
public class MessageJobsTest extends AppTest {

    /** The list once it holds the given number of rows, laid out tall enough to show them all. */
    private static RecyclerView rows(Activity activity, int id, int count) {
        // Waiting for the adapter count first and only then measuring and laying out at 480 by
        // 8000 pixels makes the RecyclerView create a holder for every row that fits in that
        // height. Without the layout pass `findViewHolderForAdapterPosition` finds nothing for
        // rows never laid out.
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * Returns the bound holder's view, so the list must already have been laid out by `rows`;
     * otherwise the holder lookup yields nothing and this throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row holding a TextView with the given id and text. */
    private static View row(RecyclerView list, int id, String text) {
        // Scans adapter positions in order and stops at the first row whose TextView with that id
        // matches exactly. Rows lacking the id are skipped, and no match fails the test with the
        // sought text in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = row(list, i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Folding visibility into the returned string lets one `assertEquals` check both at once.
        // Any non-visible state, GONE or INVISIBLE, reads as "(hidden)" whatever text the view
        // still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    /** Whether the view or one of its descendants is a TextView showing the text. */
    private static boolean shows(View view, String text) {
        // Depth-first search; a TextView is judged on its own text before any ViewGroup check, and
        // any other kind of view never matches.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }


    /** Drags the layout while the network is gone, so its request fails. */
    private static void dragOffline(View layout, float dy) {
        // Saves the current network info, clears it so the app sees no connection, drags, and
        // idles the main looper before restoring it. That order lets the queued request run and
        // fail while still offline. The saved info is put back unchanged so later steps in the
        // test have a network again.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        drag(layout, dy);
        ShadowLooper.idleMainLooper();
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    private static Intent tap(Activity from, View view) {
        // Clicks the view, then returns the Intent the `from` activity started next, so each tap
        // is checked by where it leads rather than by what it shows.
        view.performClick();
        return nextStarted(from);
    }

    private static String screen(Intent intent) {
        // Reads the target class from the explicit component, which every tapped view in these
        // tests sets.
        return intent.getComponent().getClassName();
    }

    private JsonObject reward(String rewardId) {
        // Returns the reward record held by the fake server. Tests edit it before a screen loads,
        // and the screen then shows the edited values.
        return server.state.find("rewards", "rewardId", rewardId);
    }

    // G1

    @Test
    public void messageCenterPagesRefreshesAndOpensEachKind() {
        loginAs(BOSS_PHONE);
        MessageCenterActivity center = launch(MessageCenterActivity.class);
        // The first page holds ten feed items of mixed kinds for this store.
        RecyclerView list = rows(center, R.id.rv_collect_money_notification, 10);
        View collect = row(list, R.id.tv_message_title, "收款通知");
        assertEquals("3000.00", text(collect, R.id.tv_collect_money_amount));
        Intent order = tap(center, collect);
        assertEquals(OrderDetailActivity.class.getName(), screen(order));
        assertEquals("B0001", order.getStringExtra("orderNo"));
        // The header inside the collection row has its own click target, leading to the collection
        // list instead of the order.
        assertEquals(SecondaryCollectMoneyNotificationActivity.class.getName(),
                screen(tap(center, collect.findViewById(R.id.ll_collect_money_header))));
        assertEquals(AssistantRewardActivity.class.getName(), screen(tap(center, row(list, R.id.tv_message_title, "做单奖励"))));
        assertEquals(ShareBenefitActivity.class.getName(), screen(tap(center, row(list, R.id.tv_message_title, "分润通知"))));
        Intent notice = tap(center, row(list, R.id.tv_notice_title, "年末花呗分期免息活动开始啦"));
        assertEquals(CommonWebViewActivity.class.getName(), screen(notice));
        // The notice opens a web page whose address is the server base URL plus the notice id.
        assertEquals(server.baseUrl() + "/pages/notice/N1", notice.getStringExtra("url"));
        // An upward drag loads page two, taking the list from 10 to 12 rows; the downward drag
        // after it reloads page one only.
        drag(center.findViewById(R.id.srl_refresh), -400);
        rows(center, R.id.rv_collect_money_notification, 12);
        drag(center.findViewById(R.id.srl_refresh), 400);
        rows(center, R.id.rv_collect_money_notification, 10);
        // A failed refresh keeps the rows and their page: the next load-more brings page 2.
        dragOffline(center.findViewById(R.id.srl_refresh), 400);
        // `waitForIdle` is used instead of `rows` because the assertion must also catch a count
        // that overshoots or repeats a page.
        drag(center.findViewById(R.id.srl_refresh), -400);
        waitForIdle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void feedRowsFollowTheStateTheyComeFrom() {
        // Setting status 1 and bonus 4200 before login makes R1 a claimed reward on first load;
        // the bonus is in cents and shows as "42.00" below.
        reward("R1").addProperty("status", 1);
        reward("R1").addProperty("bonus", 4200);
        // The changed pay status makes S1 the share benefit found below by its status text.
        server.state.find("shareBenefits", "benefitId", "S1").addProperty("payStatus", 4);
        loginAs(BOSS_PHONE);
        RecyclerView list = rows(launch(MessageCenterActivity.class), R.id.rv_collect_money_notification, 10);
        View refund = row(list, R.id.tv_message_title, "退款通知");
        // A refund row flips the direction label and shows a minus sign, while the collection row
        // beside it shows a plus.
        assertEquals("退往", text(refund, R.id.tv_from_to));
        assertEquals("-", text(refund, R.id.tv_plus));
        assertEquals("+", text(row(list, R.id.tv_collect_money_amount, "3000.00"), R.id.tv_plus));
        View claimed = row(list, R.id.tv_redpackage_info, "42.00");
        assertEquals("已转入", text(claimed, R.id.tv_from));
        assertEquals("+", text(claimed, R.id.tv_plus));
        assertEquals("boss@example.com", text(claimed, R.id.tv_from_account));
        View refunded = row(list, R.id.tv_redpackage_info, "15.00");
        assertEquals("已退款", text(refunded, R.id.tv_redpackage_status));
        // Once refunded, the amount row hides its sign entirely instead of showing a minus.
        assertEquals("(hidden)", text(refunded, R.id.tv_plus));
        View paidShare = row(list, R.id.tv_share_benefit_status, "分润已发放");
        assertEquals("+", text(paidShare, R.id.tv_plus));
        assertEquals("已转入", text(paidShare, R.id.tv_from_to));
        assertEquals("boss@example.com", text(paidShare, R.id.tv_from_account));
        // A failed share benefit shown in the recycled view of the paid one shows its own order.
        int failed = list.getChildAdapterPosition(row(list, R.id.tv_share_benefit_status, "交易失败"));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(paidShare), failed);
        // Rebinding the paid row's holder to the failed item must overwrite the label, the sign
        // and the account line. Otherwise values left from the paid row would show on the failed
        // one.
        assertEquals("来自", text(paidShare, R.id.tv_from_to));
        assertEquals("(hidden)", text(paidShare, R.id.tv_plus));
        assertEquals("订单 B0001", text(paidShare, R.id.tv_from_account));
    }

    // G2

    @Test
    public void collectionMessagesOpenTheirOrder() {
        loginAs(BOSS_PHONE);
        SecondaryCollectMoneyNotificationActivity screen = launch(SecondaryCollectMoneyNotificationActivity.class);
        // This store's collection messages fit on four rows, a single page.
        RecyclerView list = rows(screen, R.id.rv_collect_money_message, 4);
        View refund = row(list, R.id.tv_pay_status, "已退款");
        assertEquals("退往", text(refund, R.id.tv_from_title));
        assertEquals("顾客退货", text(refund, R.id.tv_refund_reason));
        assertEquals("-", text(refund, R.id.tv_plus));
        assertEquals("(hidden)", text(refund, R.id.tv_goods_model));
        Intent order = tap(screen, refund);
        assertEquals(OrderDetailActivity.class.getName(), screen(order));
        assertEquals("B0004", order.getStringExtra("orderNo"));
        // A failed refresh keeps the rows and their page: the next load-more finds no new page.
        dragOffline(screen.findViewById(R.id.srl_refresh), 400);
        // Page one already held everything, so load-more after the failed refresh leaves the count
        // at four.
        drag(screen.findViewById(R.id.srl_refresh), -400);
        waitForIdle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void collectionMessagesAreTheStoresOwn() {
        // A second store's login sees only its own two messages, none of the four above.
        loginAs("13800000012");
        RecyclerView list = rows(launch(SecondaryCollectMoneyNotificationActivity.class), R.id.rv_collect_money_message, 2);
        View waiting = row(list, R.id.tv_pay_status, "等待付款");
        assertEquals("花呗分期 6期", text(waiting, R.id.tv_pay_type));
        // A pending payment shows the status icon and hides the amount sign.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.iv_pay_status).getVisibility());
        assertEquals("(hidden)", text(waiting, R.id.tv_plus));
        assertEquals("VIN0005", text(row(list, R.id.tv_pay_status, "交易关闭"), R.id.tv_goods_number));
    }

    // G3

    @Test
    public void passIsAppliedFor() {
        loginAs(BOSS_PHONE);
        CollectPassActivity passes = launch(CollectPassActivity.class);
        RecyclerView list = rows(passes, R.id.rv_content, 2);
        // The first card lists five pass items; the third is one not yet opened.
        ViewGroup items = row(list, 0).findViewById(R.id.ll_pass_item);
        assertEquals(5, items.getChildCount());
        View discount = items.getChildAt(2);
        assertEquals("未开通", ((TextView) discount.findViewById(R.id.tv_pass_item_status)).getText().toString());
        Activity detail = open(tap(passes, discount));
        assertEquals("商家贴息", textOf(detail, R.id.tv_pass_name));
        assertEquals("申请开通", textOf(detail, R.id.btn_action));
        click(detail, R.id.btn_action);
        // After the click the button changes its text and stays disabled, and the server records
        // the application as status "2" for type 12.
        waitFor(() -> "申请已提交".equals(textOf(detail, R.id.btn_action)));
        assertFalse(detail.findViewById(R.id.btn_action).isEnabled());
        JsonObject pass = server.state.all("passes", p -> "12".equals(p.get("typeId").getAsString())).get(0);
        assertEquals("2", pass.get("status").getAsString());
        // Rebinding a card keeps one row per pass.
        list.getAdapter().notifyDataSetChanged();
        rows(passes, R.id.rv_content, 2);
        // After a full rebind the first card still has five items rather than a second set added
        // to the first.
        assertEquals(5, ((ViewGroup) row(list, 0).findViewById(R.id.ll_pass_item)).getChildCount());
    }

    private Activity passDetail(String type, String status) {
        // Type and status travel as strings, as the pass list would send them; name and
        // description only need to be present.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectPassDetailActivity.class)
                .putExtra("passType", type).putExtra("passStatus", status).putExtra("passName", "p").putExtra("passDescription", "d");
        return launch(CollectPassDetailActivity.class, intent);
    }

    @Test
    public void passDetailFollowsTypeAndStatus() {
        loginAs(BOSS_PHONE);
        // Type 22 with status 0 sends the action to the stages screen with stage type "primary"
        // instead of applying directly.
        Activity small = passDetail("22", "0");
        Intent stages = tap(small, small.findViewById(R.id.btn_action));
        assertEquals(StagesActivity.class.getName(), screen(stages));
        assertEquals("primary", stages.getStringExtra("stageType"));
        // Status "2", the value an application leaves on the server, swaps the button for the
        // waiting panel.
        Activity waiting = passDetail("31", "2");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_watiting).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_action).getVisibility());
        // A list shown before the application still offers it: the server refuses a second one.
        Activity again = passDetail("31", "0");
        click(again, R.id.btn_action);
        // The server refuses the duplicate; the screen shows its message, re-enables the button
        // and restores its label.
        waitForToast("开通申请审核中");
        waitFor(() -> again.findViewById(R.id.btn_action).isEnabled());
        assertEquals("申请开通", textOf(again, R.id.btn_action));
    }

    // G4

    @Test
    public void rewardIsClaimedAfterBindingAlipay() {
        loginAs("13800000011");
        AssistantRewardActivity rewards = launch(AssistantRewardActivity.class);
        // This user has one unclaimed reward and no bound payout account, so the bind panel is
        // shown.
        RecyclerView list = rows(rewards, R.id.rv_reward, 1);
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.ll_bind_alipay).getVisibility());
        // The dialog count is taken before the click to prove the blocked claim opens no result
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(list, 0).performClick();
        assertEquals("请先绑定支付宝账号", lastToast());
        assertEquals("no claim is sent", dialogs, ShadowDialog.getShownDialogs().size());

        Intent bind = tap(rewards, rewards.findViewById(R.id.btn_bind_alipay));
        assertEquals(UpdatePassWordActivity.class.getName(), screen(bind));
        assertEquals(0, bind.getIntExtra("updateType", -1));
        Activity update = open(bind);
        // The toast count rises once the code request returns; only then does the server hold code
        // type "4" for this phone.
        int toasts = ShadowToast.shownToastCount();
        click(update, R.id.btn_get_auth_code);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        type(update, R.id.et_auth_code, server.state.smsCode("13800000011", "4"));
        type(update, R.id.et_alipay_account, "li@example.com");
        type(update, R.id.et_alipayName, "李店长");
        click(update, R.id.btn_UpdatePsw);
        waitFor(update::isFinishing);
        // The result is handed back by hand to the rewards screen, using the code the update
        // screen set, so the screen reloads the account line.
        shadowOf(rewards).receiveResult(bind, shadowOf(update).getResultCode(), null);
        // The account line joins account and name with spaced parentheses and a trailing space.
        assertEquals("li@example.com ( 李店长 ) ", textOf(rewards, R.id.tv_alipay_account));

        row(list, 0).performClick();
        // The claim now goes through: the server marks R4 claimed with a bonus of 1280 cents.
        // Closing the dialog refreshes the total to "12.8", that is 1280 divided by 100 with no
        // trailing zero.
        Dialog result = dialogWith(R.id.ib_close_dialog);
        assertEquals("订单号 B0002", ((TextView) result.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals(1, reward("R4").get("status").getAsInt());
        assertEquals(1280, reward("R4").get("bonus").getAsInt());
        result.findViewById(R.id.ib_close_dialog).performClick();
        waitFor(() -> "12.8".equals(textOf(rewards, R.id.tv_receieved)));
        rows(rewards, R.id.rv_reward, 1);
        assertEquals("已领取", text(row(list, 0), R.id.tv_reward_action));
    }

    @Test
    public void rewardRowsShowTheirStatus() {
        loginAs(BOSS_PHONE);
        AssistantRewardActivity rewards = launch(AssistantRewardActivity.class);
        RecyclerView list = rows(rewards, R.id.rv_reward, 4);
        // The received total "66" and the claimed row's maximum agree for this user.
        assertEquals("66", textOf(rewards, R.id.tv_receieved));
        assertEquals("boss@example.com ( 张三 ) ", textOf(rewards, R.id.tv_alipay_account));
        assertEquals("去领取", text(row(list, R.id.tv_order_number, "订单 B0001"), R.id.tv_reward_action));
        View claimed = row(list, R.id.tv_order_number, "订单 B0006");
        assertEquals("66", text(claimed, R.id.tv_max_amount));
        assertEquals("已转入支付宝账户", text(claimed, R.id.tv_expire_time));
        assertEquals("已作废", text(row(list, R.id.tv_order_number, "订单 B0005"), R.id.tv_reward_action));
        assertEquals("已作废", text(row(list, R.id.tv_order_number, "订单 B0004"), R.id.tv_reward_action));
        // Clicking an already claimed reward opens no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        claimed.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // G5

    @Test
    public void shareBenefitRowsUseTheLayoutOfTheirStatus() {
        loginAs(BOSS_PHONE);
        RecyclerView list = rows(launch(ShareBenefitActivity.class), R.id.rv_content, 3);
        // Each status gets its own row layout, so the check searches the whole row for the text it
        // should show.
        assertTrue(shows(row(list, 0), "暂无账单"));
        assertTrue(shows(row(list, 1), "已确认"));
        assertTrue(shows(row(list, 2), "暂无收益"));
    }

    // G6

    private TriplicateFormActivity triplicateForm() {
        // Storage permission is granted before launch; the form is then filled with the customer
        // name and the phone that `sendCode` reads its code for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs(BOSS_PHONE);
        TriplicateFormActivity form = launch(TriplicateFormActivity.class);
        type(form, R.id.et_name, "顾客甲");
        type(form, R.id.et_phone, "13900000001");
        return form;
    }

    private String sendCode(TriplicateFormActivity form) {
        // Waits for the sent toast so the server has issued code type "5" for the customer phone
        // before it is read.
        click(form, R.id.btn_getPhoneCode);
        waitForToast("验证码已发送,请注意查收");
        return server.state.smsCode("13900000001", "5");
    }

    private static void addNumber(Activity form, String number) {
        type(form, R.id.et_number, number);
        click(form, R.id.btn_addNumber);
    }

    /** Picks an image in the gallery for the add cell; the app uploads it (svc.uploadFile, group B). */
    private static void addPhoto(TriplicateFormActivity form) throws IOException {
        // The last grid cell is the add cell. Its action sheet's first entry starts a pick for
        // result, answered here with a file URI. The grid then grows by one cell.
        GridView grid = form.findViewById(R.id.gridview);
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(null, cells - 1, cells - 1);
        ViewGroup sheet = dialogWith(R.id.action_sheet_content).findViewById(R.id.action_sheet_content);
        sheet.getChildAt(0).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File image = image(new File(form.getCacheDir(), "form.png"));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> grid.getAdapter().getCount() == cells + 1);
    }

    private static File image(File file) throws IOException {
        // The stream is closed before the file is returned, so the app reads the complete 60 by 40
        // PNG; the quality argument has no effect on PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void triplicateFormUploadsTheCameraShotAfterRecreation() throws IOException {
        // Camera and storage permissions plus mounted external storage let the form start a camera
        // intent with an output file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs(BOSS_PHONE);
        ActivityController<TriplicateFormActivity> controller = Robolectric.buildActivity(TriplicateFormActivity.class).setup();
        ((GridView) controller.get().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The sheet item is chosen by its label, and the camera output named in the intent is
        // filled with the 60 by 40 image.
        clickText(dialogWith(R.id.action_sheet_content), "照相");
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        image(cameraOutput(camera.intent));
        // The system destroys the form while the camera app runs and recreates it for the result.
        Bundle saved = new Bundle();
        // State is saved before the old instance is destroyed, and the new instance is built from
        // that bundle.
        controller.pause().saveInstanceState(saved).stop().destroy();
        TriplicateFormActivity form = Robolectric.buildActivity(TriplicateFormActivity.class).setup(saved).get();
        // The result carries no data Intent, so the new form can locate the shot only through what
        // it saved.
        shadowOf(form).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // Two cells means the shot plus the add cell; a width of 60 in the uploaded bytes shows
        // the upload is the shot itself.
        waitFor(() -> ((GridView) form.findViewById(R.id.gridview)).getAdapter().getCount() == 2);
        byte[] uploaded = server.files.values().iterator().next();
        assertEquals("the 60x40 shot, not a stand-in image", 60, ImageIO.read(new ByteArrayInputStream(uploaded)).getWidth());
    }

    /** Needs svc.uploadFile (RegisterApi, group B) for the photo. */
    @Test
    public void triplicateFormIsSubmitted() throws IOException {
        TriplicateFormActivity form = triplicateForm();
        addNumber(form, "VIN1001");
        type(form, R.id.et_phoneCode, sendCode(form));
        // VIN1002 is left in the field without pressing add, yet the saved list holds both
        // numbers, so submitting takes the pending entry too.
        type(form, R.id.et_number, "VIN1002");
        addPhoto(form);
        click(form, R.id.btn_submit);
        waitFor(form::isFinishing);
        assertEquals("提交成功", lastToast());
        JsonObject saved = server.state.all("triplicateForms", f -> true).get(0);
        assertEquals("13900000001", saved.get("clientPhone").getAsString());
        assertEquals("顾客甲", saved.get("clientName").getAsString());
        // 3001 is the store of the logged-in boss; the file id in the saved list must match a file
        // the server received.
        assertEquals(3001, saved.get("storeId").getAsInt());
        assertEquals("[{\"vehicleSn\":\"VIN1001\"},{\"vehicleSn\":\"VIN1002\"}]", saved.get("snlist").toString());
        String fileId = saved.getAsJsonArray("filelist").get(0).getAsJsonObject().get("fileId").getAsString();
        assertNotNull(server.files.get(fileId));
    }

    @Test
    public void triplicateFormChecksNumbersCodeAndPhotos() {
        TriplicateFormActivity form = triplicateForm();
        // Add with an empty number field is refused; adding the same number twice is refused and
        // the list keeps one row.
        click(form, R.id.btn_addNumber);
        assertEquals("请输入车架号", lastToast());
        addNumber(form, "VIN1001");
        addNumber(form, "VIN1001");
        assertEquals("车架号不能重复添加", lastToast());
        assertEquals(1, ((android.widget.ListView) form.findViewById(R.id.lvTriplicateForm)).getAdapter().getCount());
        // Submit checks the code before the photos, and a refused submit leaves the form open with
        // the SMS code still unused on the server.
        click(form, R.id.btn_submit);
        assertEquals("请填写验证码", lastToast());
        type(form, R.id.et_phoneCode, sendCode(form));
        click(form, R.id.btn_submit);
        assertEquals("请上传三联单照片", lastToast());
        assertFalse(form.isFinishing());
        assertNotNull("the code is not used", server.state.smsCode("13900000001", "5"));
    }
}
