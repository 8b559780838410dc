/*
 * Robolectric tests for the store list, the new and resubmitted store form, a store's receiving
 * Alipay account, clerks, account and personal info, and settings. Each test logs in through
 * AppTest's `loginAs`, acts on real screens and checks both the screen and the records in
 * `server.state`. Data loads asynchronously. `pick` therefore taps again until a number-picker
 * dialog shows, and `row` waits for the adapter and forces a layout so the view holder exists.
 * Payments are simulated by editing `authPays` records directly between taps, with the order's
 * paid state and payer deciding whether a save goes through.
 */
package com.example.am.store;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.AccountInfoActivity;
import com.example.am.activity.AddClerkActivity;
import com.example.am.activity.ClerkActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.ModifyStoreAlipayActivity;
import com.example.am.activity.NewStoreActivity;
import com.example.am.activity.PersonalInformationActivity;
import com.example.am.activity.ShopListActivity;
import com.example.am.activity.SystemSettingsActivity;
import com.example.am.activity.UpdateClerkActivity;
import com.example.am.activity.UpdatePassWordActivity;
import com.example.am.activity.VersionInfoActivity;
import com.example.am.util.SharedPreferencesUtils;
import com.example.am.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1-F7: stores, a store's receiving Alipay account, clerks, account info and settings. */
public class StoreJobsTest extends AppTest {

    /**
     * Looks a store up by its numeric `storeId`.
     */
    private JsonObject store(int storeId) {
        return server.state.find("stores", "storeId", storeId);
    }

    /**
     * Scans every dialog shown so far and returns the first one that is still open and contains a
     * NumberPicker, or null if there is none. The newest dialog may be a loading one, which is why
     * this does not use `getLatestDialog`.
     */
    private static Dialog showingPicker() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !views(d.getWindow().getDecorView(), NumberPicker.class).isEmpty()) {
                return d;
            }
        }
        return null;
    }

    /** Taps the view until a picker shows (its data may still be loading), sets its wheels and confirms. */
    private static void pick(Activity screen, int id, int... values) {
        // The click is inside the polled condition, so the view is tapped again on each poll until
        // its data has loaded and the picker opens.
        waitFor(() -> {
            click(screen, id);
            return showingPicker() != null;
        });
        Dialog picker = showingPicker();
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        // Values go to the wheels in order. Fewer values leave the remaining wheels unchanged, and
        // more values than wheels throws.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        clickText(picker, "确定");
    }

    /** The row view at the position once the list holds it. */
    private static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // The test waits until the adapter holds the position.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        // RecyclerView creates view holders only during layout. Forcing a fixed 1080×8000 size
        // lays out the rows these tests read, so the lookup below finds a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the form from the store list's add button and fills only the name and address. Region
     * and agreement are left to the caller.
     */
    private NewStoreActivity newStoreForm(String name, String address) {
        ShopListActivity list = launch(ShopListActivity.class);
        click(list, R.id.btn_add_store);
        NewStoreActivity form = (NewStoreActivity) open(nextStarted(list));
        type(form, R.id.et_store_name, name);
        type(form, R.id.et_store_address, address);
        return form;
    }

    /** The store list; resubmitting the rejected store 3003 opens the form with it. */
    private NewStoreActivity resubmitForm(ShopListActivity list) {
        // Row 2 is store 3003, which the list test checks is the rejected store.
        row(list, R.id.rvShopList, 2).findViewById(R.id.btn_resubmit).performClick();
        return (NewStoreActivity) open(nextStarted(list));
    }

    @Test
    public void storeListShowsReviewStatusAndResubmitOpensTheStore() {
        loginAs(BOSS_PHONE);
        ShopListActivity list = launch(ShopListActivity.class);
        View rejected = row(list, R.id.rvShopList, 2);
        // The header shows the store and employee totals from the seeded data.
        assertEquals("4", textOf(list, R.id.tv_store_amount));
        assertEquals("3", textOf(list, R.id.tv_employee_amount));
        assertEquals("示例三店", text(rejected, R.id.tvStoreName));
        assertEquals("被驳回", text(rejected, R.id.tv_status));
        assertEquals("收款支付宝账号与法人不一致", text(rejected, R.id.tv_alipay_warning));
        assertEquals("审核中", text(row(list, R.id.rvShopList, 3), R.id.tv_status));
        // The first row is marked as the current store.
        assertEquals(View.VISIBLE, row(list, R.id.rvShopList, 0).findViewById(R.id.tv_current).getVisibility());
        NewStoreActivity form = resubmitForm(list);
        assertEquals("示例三店", textOf(form, R.id.et_store_name));
        assertEquals("浙江省杭州市西湖区", textOf(form, R.id.tv_province));
        assertEquals("文三路3号", textOf(form, R.id.et_store_address));
        // The account is shown as account(name).
        assertEquals("other@example.com(李四)", textOf(form, R.id.tv_collect_alipay_account));
    }

    @Test
    public void resubmittedStoreNeedsAgreementNewAccountAndPaidActivation() {
        loginAs(BOSS_PHONE);
        NewStoreActivity form = resubmitForm(launch(ShopListActivity.class));
        // Saving checks the agreement first, and then refuses an unchanged account on a rejected
        // store.
        click(form, R.id.btn_save_store);
        assertEquals("请阅读并同意以下条款", lastToast());
        ((CheckBox) form.findViewById(R.id.cb_auth_cert)).setChecked(true);
        click(form, R.id.btn_save_store);
        assertEquals("请修改支付宝账号或户名后再提交", lastToast());
        // The account comes back from ModifyStoreAlipayActivity with its activation order.
        JsonObject pay = new JsonObject();
        // An unpaid order is placed on the server in advance so the form can look it up by the
        // trade number it receives below.
        pay.addProperty("outTradeNo", "AUTH1");
        pay.addProperty("alipayAccount", "new@example.com");
        pay.addProperty("payStatus", "0");
        pay.addProperty("buyerLogonId", "");
        server.state.list("authPays").add(pay);
        click(form, R.id.btn_modify);
        // The result is delivered as if the account screen had returned it.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent()
                .putExtra("alipayAccount", "new@example.com").putExtra("alipayName", "李四").putExtra("outTradeNo", "AUTH1"));
        assertEquals("new@example.com(李四)", textOf(form, R.id.tv_collect_alipay_account));
        click(form, R.id.btn_save_store);
        // Saving with an unpaid order is refused.
        waitForToast("收款支付宝账号未激活");
        pay.addProperty("payStatus", "1");
        pay.addProperty("buyerLogonId", "new***@example.com");
        // Once the order is paid, the second save finishes the form.
        click(form, R.id.btn_save_store);
        waitFor(form::isFinishing);
        assertEquals("门店已提交，请等待审核", lastToast());
        JsonObject store = store(3003);
        // A resubmitted store goes back to check status "0", while a newly added store gets "1"
        // (see the next test). The stored address is the region text followed by the street.
        assertEquals("0", store.get("checkStatus").getAsString());
        assertEquals("浙江省杭州市西湖区文三路3号", store.get("storeAddress").getAsString());
        assertEquals("new***@example.com", store.get("buyerLogonId").getAsString());
    }

    @Test
    public void storeIsAddedWithRegionAndAgreement() {
        loginAs(BOSS_PHONE);
        NewStoreActivity form = newStoreForm("示例五店", "文五路5号");
        click(form, R.id.btn_save_store);
        // Saving without a region is refused.
        waitForToast("请填写完整信息");
        pick(form, R.id.tv_province, 0, 0, 1);
        assertEquals("浙江省杭州市拱墅区", textOf(form, R.id.tv_province));
        ((CheckBox) form.findViewById(R.id.cb_auth_cert)).setChecked(true);
        click(form, R.id.btn_save_store);
        waitFor(form::isFinishing);
        assertEquals("门店添加成功", lastToast());
        JsonObject store = server.state.find("stores", "storeName", "示例五店");
        assertEquals("浙江省杭州市拱墅区文五路5号", store.get("storeAddress").getAsString());
        assertEquals("330105", store.get("countyCode").getAsString());
        assertEquals("1", store.get("checkStatus").getAsString());
        // No account was changed on this form, yet the new store still records a masked payer
        // account.
        assertEquals("bos***@example.com", store.get("buyerLogonId").getAsString());
    }

    @Test
    public void firstStoreOpensHome() {
        // This user has no store yet. With `firstAdd` set, the Alipay section is hidden and saving
        // goes straight to home.
        loginAs("13800000004");
        NewStoreActivity form = (NewStoreActivity) open(new Intent(RuntimeEnvironment.getApplication(), NewStoreActivity.class)
                .putExtra("firstAdd", true));
        assertEquals(View.GONE, form.findViewById(R.id.ll_alipay).getVisibility());
        type(form, R.id.et_store_name, "新开一店");
        type(form, R.id.et_store_address, "湖滨路1号");
        pick(form, R.id.tv_province, 0, 0, 0);
        ((CheckBox) form.findViewById(R.id.cb_auth_cert)).setChecked(true);
        click(form, R.id.btn_save_store);
        assertEquals(HomeActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // The login info now points at the new store.
        assertEquals("新开一店", UserUtils.getLoginInfo().getUserAtStore().getStoreName());
    }

    @Test
    public void storeAlipayAccountIsVerifiedByThePayment() {
        loginAs(BOSS_PHONE);
        NewStoreActivity form = newStoreForm("示例五店", "文五路5号");
        click(form, R.id.btn_modify);
        Intent started = nextStarted(form);
        ModifyStoreAlipayActivity modify = (ModifyStoreAlipayActivity) open(started);
        type(modify, R.id.et_alipay_name, "王五");
        // The account is typed in mixed case. Its order is stored under that exact text, while the
        // messages and result show it in lower case.
        type(modify, R.id.et_alipay_account, "New@Example.com");
        click(modify, R.id.btn_activate);
        // No result status is set, so activation reports failure, and completing then requires
        // activation.
        waitForToast("支付未成功");
        click(modify, R.id.btn_complete);
        waitForToast("请激活支付宝账号");
        JsonObject pay = server.state.find("authPays", "alipayAccount", "New@Example.com");
        pay.addProperty("payStatus", "1");
        pay.addProperty("buyerLogonId", "oth***@example.com");
        click(modify, R.id.btn_complete);
        TextView mismatch = (TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message);
        // The message lists the actual payer first and the typed account, in lower case, second.
        assertEquals("请填写正确的支付宝帐号oth***@example.com(实际付款账号)\nnew@example.com(填写的账号)", mismatch.getText().toString());
        // A masked payer whose visible part matches the account is accepted.
        pay.addProperty("buyerLogonId", "new***@example.com");
        click(modify, R.id.btn_complete);
        waitFor(modify::isFinishing);
        Intent result = shadowOf(modify).getResultIntent();
        assertEquals("new@example.com", result.getStringExtra("alipayAccount"));
        // The result is handed back by hand, because the two screens were opened separately.
        shadowOf(form).receiveResult(started, shadowOf(modify).getResultCode(), result);
        assertEquals("new@example.com(王五)", textOf(form, R.id.tv_collect_alipay_account));
    }

    @Test
    public void clerksAreListedAddedAndEdited() {
        loginAs(BOSS_PHONE);
        // A controller lets the test pause and resume the list to reload it.
        ActivityController<ClerkActivity> controller = Robolectric.buildActivity(ClerkActivity.class).setup();
        ClerkActivity clerks = controller.get();
        assertEquals("王营业员", text(row(clerks, R.id.lvClerk, 2), R.id.tvClerkName));
        click(clerks, R.id.btn_add_employee);
        AddClerkActivity add = (AddClerkActivity) open(nextStarted(clerks));
        type(add, R.id.et_clerk_name, "赵六");
        type(add, R.id.et_clerk_phone, "13800000013");
        // Index 1 on each picker gives the stored store 3002 and duty "6".
        pick(add, R.id.ll_store_name, 1);
        pick(add, R.id.ll_identity, 1);
        click(add, R.id.btn_save_clerk);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        JsonObject added = server.state.find("users", "phone", "13800000013");
        assertEquals("6", added.get("dutyId").getAsString());
        assertEquals(3002, added.get("storeId").getAsInt());
        // Resuming reloads the list, which then holds four clerks.
        controller.pause().resume();
        waitFor(() -> ((RecyclerView) clerks.findViewById(R.id.lvClerk)).getAdapter().getItemCount() == 4);
        // The store master keeps the role the list shows when only the status changes.
        row(clerks, R.id.lvClerk, 1).performClick();
        // The row opens the edit screen with the role selected that the list shows.
        UpdateClerkActivity update = (UpdateClerkActivity) open(nextStarted(clerks));
        assertEquals("门店店长", ((Spinner) update.findViewById(R.id.spinner)).getSelectedItem());
        // Only the status switch is toggled. The role is saved unchanged, and the status becomes
        // "0".
        click(update, R.id.switch_status);
        click(update, R.id.btn_save_clerk);
        waitFor(update::isFinishing);
        JsonObject master = server.state.find("users", "phone", "13800000011");
        assertEquals("门店店长", master.get("dutyName").getAsString());
        assertEquals("0", master.get("status").getAsString());
    }

    @Test
    public void clerkPhoneIsChecked() {
        loginAs(BOSS_PHONE);
        AddClerkActivity add = launch(AddClerkActivity.class);
        type(add, R.id.et_clerk_name, "赵六");
        // Checks run in order: a 10-digit phone, then a missing store, then a phone already used,
        // which the server rejects.
        type(add, R.id.et_clerk_phone, "1380000001");
        click(add, R.id.btn_save_clerk);
        assertEquals("请输入正确的手机号", lastToast());
        type(add, R.id.et_clerk_phone, "13800000012");
        click(add, R.id.btn_save_clerk);
        assertEquals("请选择门店", lastToast());
        pick(add, R.id.ll_store_name, 0);
        pick(add, R.id.ll_identity, 0);
        click(add, R.id.btn_save_clerk);
        waitForToast("该手机号已被使用");
        // The failed add left the vendor with its three users.
        assertEquals(3, server.state.all("users", u -> "1001".equals(u.get("vendorId").getAsString())).size());
    }


    @Test
    public void accountInfoShowsTheVendorAndRefreshes() {
        loginAs(BOSS_PHONE);
        AccountInfoActivity info = launch(AccountInfoActivity.class);
        // The vendor loads asynchronously, so the test waits for its name before checking the
        // rest.
        waitFor(() -> "示例电动车行".equals(textOf(info, R.id.tv_store_name)));
        assertEquals("浙江省杭州市西湖区", textOf(info, R.id.tv_prov));
        assertEquals("13800000001", textOf(info, R.id.tv_person_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_boss_see).getVisibility());
        server.state.find("vendors", "id", "1001").addProperty("email", "new@example.com");
        // Pulling to refresh reloads the vendor, so the email changed on the server appears on
        // screen.
        drag(info.findViewById(R.id.srl_refresh), 1000);
        waitFor(() -> "new@example.com".equals(textOf(info, R.id.tv_email)));
        click(info, R.id.btn_more_alipay);
        assertEquals(ShopListActivity.class.getName(), nextStarted(info).getComponent().getClassName());

        loginAs("13800000011");
        AccountInfoActivity clerkView = launch(AccountInfoActivity.class);
        // A clerk sees the phone masked and does not see the boss-only section.
        waitFor(() -> "138****0001".equals(textOf(clerkView, R.id.tv_person_phone)));
        assertEquals(View.GONE, clerkView.findViewById(R.id.ll_boss_see).getVisibility());
    }

    @Test
    public void personalInfoShowsTheUserAndOpensTheChanges() {
        loginAs("13800000011");
        PersonalInformationActivity info = launch(PersonalInformationActivity.class);
        assertEquals("李店长", textOf(info, R.id.tv_userName));
        assertEquals("138****0011", textOf(info, R.id.tv_userPhone));
        assertEquals("门店店长", textOf(info, R.id.tv_userType));
        click(info, R.id.update_alipay_layout);
        Intent alipay = nextStarted(info);
        assertEquals(UpdatePassWordActivity.class.getName(), alipay.getComponent().getClassName());
        // The same screen is used for both changes: `updateType` 2 for the Alipay account and 1
        // for the password.
        assertEquals(2, alipay.getIntExtra("updateType", 0));
        click(info, R.id.update_password_layout);
        assertEquals(1, nextStarted(info).getIntExtra("updateType", 0));
    }

    @Test
    public void settingsClearCacheSwitchVoiceAndShowNewVersion() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        // 2048 bytes in the cache directory show as "2.00KB".
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SystemSettingsActivity settings = launch(SystemSettingsActivity.class);
        assertEquals("2.00KB", textOf(settings, R.id.tv_cache_size));
        // The red point appears once the version check finds a newer version.
        waitFor(() -> settings.findViewById(R.id.iv_red_point).getVisibility() == View.VISIBLE);
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_voice)).isChecked());
        click(settings, R.id.switch_voice);
        // Turning voice off stores "no". The default read here is "yes".
        assertEquals("no", SharedPreferencesUtils.get(settings, "voice", "yes"));
        click(settings, R.id.ll_clear_cache);
        waitForToast("清理完成");
        assertEquals("0B", textOf(settings, R.id.tv_cache_size));
        click(settings, R.id.ll_version_info);
        VersionInfoActivity version = (VersionInfoActivity) open(nextStarted(settings));
        waitFor(() -> "有新版本".equals(textOf(version, R.id.tv_new_version)));
        click(version, R.id.ll_update);
        // The update link opens the app's own market page.
        assertEquals("market://details?id=" + version.getPackageName(), nextStarted(version).getDataString());

        // With the entry at index 1 removed, the check reports no update and the red point stays
        // hidden.
        server.state.list("appVersions").remove(1);
        VersionInfoActivity current = launch(VersionInfoActivity.class);
        waitFor(() -> "当前没有更新版本".equals(textOf(current, R.id.tv_new_version)));
        assertEquals(View.GONE, current.findViewById(R.id.iv_red_point).getVisibility());
    }
}
