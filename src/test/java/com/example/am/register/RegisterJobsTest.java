/*
 * Drives the merchant registration flow end to end under Robolectric against the in-process server
 * that AppTest exposes as `server`. Tests tap and type on real screens, then check both the
 * on-screen text and the records in `server.state` and `server.files`. The server answers on its
 * own thread, so `awaitServer` polls it under its lock without running the main looper. This lets
 * `pay` mark an order paid before the app reads the answer. `registerScreen` and
 * `activatedPhotoStep` build the form state that later steps depend on, and the photo tests reuse
 * one start intent so that a reopened screen sees what an earlier visit saved.
 */
package com.example.am.register;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.ActivationActivity;
import com.example.am.activity.AuditActivity;
import com.example.am.activity.AuthorizationActivity;
import com.example.am.activity.LaunchActivity;
import com.example.am.activity.LoginActivity;
import com.example.am.activity.RegisterActivity;
import com.example.am.activity.RegisterPhotoActivity;
import com.example.am.util.ImageUtils;
import com.example.am.util.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B5: registration form and activation, photos, review, account activation, authorization letter. */
public class RegisterJobsTest extends AppTest {
    /**
     * Typed as the legal person's phone. Later it finds the new vendor through `vendorByPhone` and
     * logs in with an SMS code.
     */
    private static final String PHONE = "13900000088";
    /**
     * The seven image slots in the order `uploadPhotos` fills them. Only the last is taken with
     * the camera, and b2 expects exactly this many vendor files.
     */
    private static final int[] SLOTS = {R.id.iv_business_license, R.id.iv_identity_face, R.id.iv_identity_back,
            R.id.iv_signature, R.id.iv_indor_1, R.id.iv_indor_2, R.id.iv_indor_3};

    // ---- helpers ----

    /** Waits for the server without running the main looper, so the app's answer stays queued. */
    private void awaitServer(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, because the looper is not advanced and
        // the server runs on another thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition reads server lists under the server's lock, so it never sees a list
            // while the server thread is writing to it.
            synchronized (server) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            // Once the deadline passes, the test fails with "timed out" instead of looping
            // forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked, so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps the activate button; once the server holds the new order, marks it paid by the payer
     * (as Alipay would) before the app hears back, and the SDK stand-in answers paid.
     */
    private JsonObject pay(Activity screen, String payer) {
        // This is the live list. The lambda below reads its size again on each poll as the server
        // appends to it.
        JsonArray pays = server.state.list("authPays");
        // The count is taken before the tap, so a new order shows up as growth even when the same
        // test has already created orders.
        int before = pays.size();
        PayTask.setNextResultStatus("9000");
        screen.findViewById(R.id.btn_activate).performClick();
        awaitServer(() -> pays.size() > before);
        // The newest order is the last one appended.
        JsonObject order = pays.get(pays.size() - 1).getAsJsonObject();
        // The change is made under the server's lock. Because the main looper has not run yet, the
        // app's pay callback and its status query both find the order already paid by `payer`.
        synchronized (server) {
            order.addProperty("payStatus", "1");
            order.addProperty("buyerLogonId", payer);
        }
        return order;
    }

    /**
     * Joins the text of every TextView in the dialog, each followed by '|'. Callers can then check
     * with `contains` without knowing the dialog's layout.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    /** Picks province, city and county by index in the region picker once the regions are loaded. */
    private static void pickRegion(Activity screen, int province, int city, int county) {
        // Waits until the latest dialog has closed. Without this, `getLatestDialog` below could
        // return that dialog instead of the picker opened by the tap.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.et_province);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are read in layout order as province, city and county. The values are
        // indices, so (0, 0, 1) gives the region text b1 asserts and county code 330105.
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(province);
        wheels.get(1).setValue(city);
        wheels.get(2).setValue(county);
        clickText(picker, "确定");
    }

    /**
     * Opens registration from the login screen's register button and fills every field except the
     * account type and channel code. The form is left unactivated.
     */
    private RegisterActivity registerScreen() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = (RegisterActivity) open(nextStarted(login));
        // Region (0, 0, 1) is the one b1 later expects as county code 330105 in the next intent.
        pickRegion(register, 0, 0, 1);
        type(register, R.id.et_vendor_name, "新新车行");
        type(register, R.id.et_address, "文三路8号");
        type(register, R.id.et_email, "xin@example.com");
        type(register, R.id.et_credit_code, "91330100MA0000088X");
        type(register, R.id.et_legal_person_name, "吴九");
        type(register, R.id.et_legal_person_phone, PHONE);
        type(register, R.id.et_alipay_account, "xin@example.com");
        type(register, R.id.et_alipay_name, "吴九");
        return register;
    }

    /**
     * Writes a 40×30 RGB JPEG, all black because the image is never drawn on, and returns a file
     * Uri for it.
     */
    private static Uri jpeg(File file) throws IOException {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    private static Uri jpeg(String name) throws IOException {
        // The file is placed in the test application's cache directory.
        return jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    /** Picks 6 photos from the gallery and takes the last with the camera, each one uploaded. */
    private void uploadPhotos(RegisterPhotoActivity photos) throws IOException {
        // One gallery file is reused for all six gallery picks.
        Uri image = jpeg("licence.jpg");
        ShadowActivity shadow = shadowOf(photos);
        // Mounted storage and the camera permission are both set so that choosing the camera
        // option starts the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 0; i < SLOTS.length; i++) {
            // Only the last index, 6, uses the camera. Indices 0 to 5 use the gallery.
            boolean camera = i == SLOTS.length - 1;
            click(photos, SLOTS[i]);
            clickText(ShadowDialog.getLatestDialog(), camera ? "拍照" : "相册");
            // The click starts the activity for a result. Its intent is kept so the answer can be
            // delivered back to that same request.
            Intent asked = shadow.getNextStartedActivityForResult().intent;
            shadow.getNextStartedActivity(); // the same start, also kept in the list of starts
            if (camera) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                assertEquals("com.chc.photo.amfileprovider", output.getAuthority());
                // The camera result carries no data. The app reads the file it named in
                // EXTRA_OUTPUT, so a JPEG is written at that path before the result arrives.
                jpeg(cameraOutput(asked));
                shadow.receiveResult(asked, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_PICK, asked.getAction());
                shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(image));
            }
            // Each photo adds one server file. Waiting for i + 1 files, and then for every
            // progress bar to be GONE, makes sure this slot's upload finished before the next slot
            // is tapped.
            int uploaded = i + 1;
            awaitServer(() -> server.files.size() >= uploaded);
            waitFor(() -> views(photos.getWindow().getDecorView(), ProgressBar.class)
                    .stream().allMatch(p -> p.getVisibility() == View.GONE));
        }
    }

    private RegisterPhotoActivity openPhotos(Intent intent) {
        // The storage permission is granted before the screen is created. The helper also checks
        // that the intent really targets the photo screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(RegisterPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return (RegisterPhotoActivity) open(intent);
    }

    private JsonObject vendorByPhone(String phone) {
        // Maps the phone to a user and then to its vendor through `vendorId`. It returns null when
        // no user has that phone.
        JsonObject user = server.state.find("users", "phone", phone);
        return user == null ? null : server.state.find("vendors", "id", user.get("vendorId").getAsString());
    }

    /** Runs the splash screen with a saved login and opens the screen it routes to. */
    private Activity routeAfterLogin(String phone) {
        // Stores the "FisrtLaunch" preference so the splash screen sees it already set before
        // routing.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "FisrtLaunch", "FisrtLaunch");
        loginAs(phone);
        // Opens whatever screen the splash starts next. For the seeded rejected vendor this is the
        // audit screen, and for the unactivated vendor it is the activation screen.
        return open(nextStarted(launch(LaunchActivity.class)));
    }

    // ---- one test per job ----

    @Test
    public void b1FormIsActivatedAndLeadsToPhotos() {
        RegisterActivity register = registerScreen();
        assertEquals("浙江省杭州市拱墅区", textOf(register, R.id.et_province));
        // The organization account type later shows up as `mTypeStr` "2" in the next intent.
        click(register, R.id.rb_account_type_organization);
        type(register, R.id.et_channel_code, "100001");
        // The channel name is fetched after the code is typed, so the test waits for it to appear.
        waitFor(() -> "杭州示例服务商".equals(textOf(register, R.id.tv_channel_name)));
        JsonObject order = pay(register, "xin***@example.com");
        // The button's text changes only after the app has read the paid order.
        waitFor(() -> "已激活".equals(textOf(register, R.id.btn_activate)));
        assertEquals("激活成功", lastToast());
        click(register, R.id.btn_next);
        Intent next = nextStarted(register);
        assertEquals(RegisterPhotoActivity.class.getName(), next.getComponent().getClassName());
        // The photo step gets the paid order's trade number, which links the uploaded photos to
        // this payment.
        assertEquals(order.get("outTradeNo").getAsString(), next.getStringExtra("mOutTradeNo"));
        assertEquals("330105", next.getStringExtra("countyCode"));
        assertEquals("2", next.getStringExtra("mTypeStr"));
        assertEquals("100001", next.getStringExtra("mChannelCode"));
        // A first registration passes `registerType` 1. An edit after rejection passes 2, as b3
        // shows.
        assertEquals(1, next.getIntExtra("registerType", 0));
    }

    /** Fills step 1, activates it by payment and returns the intent of the photo step. */
    private Intent activatedPhotoStep() {
        // Same flow as b1, but without the account type or channel code.
        RegisterActivity register = registerScreen();
        pay(register, "xin***@example.com");
        waitFor(() -> "已激活".equals(textOf(register, R.id.btn_activate)));
        click(register, R.id.btn_next);
        return nextStarted(register);
    }

    @Test
    public void b2PhotosAreUploadedKeptAndSubmitted() throws IOException {
        // The intent is kept so the photo screen can be opened again as a second visit.
        Intent intent = activatedPhotoStep();
        RegisterPhotoActivity photos = openPhotos(intent);
        // Submitting with no photos is refused before anything else is checked.
        click(photos, R.id.btn_submit_review);
        assertEquals("请上传完整图片", lastToast());
        assertEquals(View.GONE, photos.findViewById(R.id.tv_auth_cert).getVisibility());
        click(photos, R.id.tv_agreement);
        // The agreement link opens a web view that loads the server's agreement page.
        WebView page = open(nextStarted(photos)).findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "/pages/agreement", shadowOf(page).getLastLoadedUrl());
        uploadPhotos(photos);
        click(photos, R.id.btn_submit_review);
        // With all seven photos uploaded, submission still needs the protocol box ticked.
        assertEquals("请阅读并确认以下条款", lastToast());
        // Leaving keeps the uploaded photos for the next visit.
        click(photos, R.id.ib_back);
        // Going back finishes the screen.
        assertTrue(photos.isFinishing());
        // The reopened screen restores the earlier uploads, so submitting succeeds without
        // uploading again.
        RegisterPhotoActivity again = openPhotos(intent);
        ((CheckBox) again.findViewById(R.id.cb_protocol)).setChecked(true);
        click(again, R.id.btn_submit_review);
        Intent audit = nextStarted(again);
        assertEquals(AuditActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals("审核中", textOf(open(audit), R.id.tv_check_status));
        // A successful submit removes the saved "REGISTER_PHOTO" entry.
        assertFalse(SharedPreferencesUtils.contains(RuntimeEnvironment.getApplication(), "REGISTER_PHOTO"));
        JsonObject vendor = vendorByPhone(PHONE);
        // A submitted vendor is stored with check status "-2". The login below then routes with
        // this same value.
        assertEquals("-2", vendor.get("checkStatus").getAsString());
        assertEquals("新新车行", vendor.get("vendorName").getAsString());
        // There is one stored file per slot for this vendor.
        assertEquals(7, server.state.all("vendorFiles", f -> f.get("vendorId").equals(vendor.get("id"))).size());
        // The new boss logs in by SMS code and is sent to the review screen.
        server.state.issueCode(PHONE, "1");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        // Switches the login screen from password to SMS code before the code is typed.
        click(login, R.id.btn_change_login_type);
        type(login, R.id.et_auth_code, server.state.smsCode(PHONE, "1"));
        click(login, R.id.btn_login);
        Intent routed = nextStarted(login);
        assertEquals(AuditActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("-2", routed.getStringExtra("checkStatus"));
    }

    @Test
    public void b2CameraPhotoIsKeptWhenTheScreenIsRecreated() throws IOException {
        // A controller is used instead of `open` so the activity can be recreated halfway through.
        Intent intent = activatedPhotoStep();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<RegisterPhotoActivity> photos = Robolectric.buildActivity(RegisterPhotoActivity.class, intent).setup();
        click(photos.get(), R.id.iv_signature);
        clickText(ShadowDialog.getLatestDialog(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(photos.get()).getNextStartedActivityForResult();
        // The camera's output file is written before the screen is recreated.
        jpeg(cameraOutput(camera.intent));
        // Recreation destroys the screen that asked for the photo. The result goes to the new
        // instance with the original request code, so the test passes only if the camera target
        // survives.
        photos.recreate();
        shadowOf(photos.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // Exactly one upload, from the single signature photo.
        awaitServer(() -> server.files.size() == 1);
        // The signature slot is the fourth in SLOTS. Its progress bar is `pb_uploading4`, and the
        // saved photo records index 4.
        waitFor(() -> photos.get().findViewById(R.id.pb_uploading4).getVisibility() == View.GONE);
        click(photos.get(), R.id.ib_back);
        // Going back saved the photo, and the first stored entry is that signature.
        assertEquals(4, ImageUtils.getRegisterPhoto(photos.get()).get(0).getImgIx());
    }

    @Test
    public void b3RejectedRegistrationIsEditedAndResubmitted() throws IOException {
        // The seeded rejected vendor is routed to the audit screen, which shows the rejection
        // reason.
        Activity audit = routeAfterLogin("13800000003");
        assertEquals("审核被驳回", textOf(audit, R.id.tv_check_status));
        assertEquals("营业执照照片不清晰", textOf(audit, R.id.tv_check_content));
        click(audit, R.id.btn_edit_register);
        Intent edit = nextStarted(audit);
        // The edit intent marks the registration as not being the first, with "0".
        assertEquals("0", edit.getStringExtra("firstRegister"));
        RegisterActivity register = (RegisterActivity) open(edit);
        // The form loads the stored vendor asynchronously, so the test waits for its name to
        // appear.
        waitFor(() -> "驳回车行".equals(textOf(register, R.id.et_vendor_name)));
        assertEquals("浙江省杭州市西湖区", textOf(register, R.id.et_province));
        assertTrue(((CompoundButton) register.findViewById(R.id.rb_account_type_organization)).isChecked());
        type(register, R.id.et_address, "文二路33号");
        // Here the payer appears as a masked phone number, not an account name.
        pay(register, "138****0003");
        waitFor(() -> "已激活".equals(textOf(register, R.id.btn_activate)));
        click(register, R.id.btn_next);
        Intent next = nextStarted(register);
        // A resubmission passes `registerType` 2.
        assertEquals(2, next.getIntExtra("registerType", 0));
        RegisterPhotoActivity photos = openPhotos(next);
        ((CheckBox) photos.findViewById(R.id.cb_protocol)).setChecked(true);
        // No photos are uploaded on this visit, and submitting still reaches the audit screen.
        click(photos, R.id.btn_submit_review);
        assertEquals(AuditActivity.class.getName(), nextStarted(photos).getComponent().getClassName());
        JsonObject vendor = server.state.find("vendors", "id", "1003");
        assertEquals("-2", vendor.get("checkStatus").getAsString());
        // The edited address reached the stored vendor, and its status is back to "-2".
        assertEquals("文二路33号", vendor.get("address").getAsString());
    }

    @Test
    public void b4AccountIsActivatedByPayment() {
        // The seeded vendor that is not activated lands on the activation screen.
        Activity activation = routeAfterLogin("13800000002");
        assertEquals(ActivationActivity.class, activation.getClass());
        assertEquals("zhao@example.com  (赵四)", textOf(activation, R.id.tv_activation_content));
        // Before `setNextResultStatus` is called here, the tap ends with the payment-failure
        // toast.
        click(activation, R.id.btn_activate);
        waitForToast("支付失败");
        pay(activation, "zha***@example.com");
        // After a paid activation, the app returns to the login screen.
        Intent login = nextStarted(activation);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("激活成功", lastToast());
        // The vendor's `alipayAppAuthStatus` becomes 1 only after the matching payment.
        assertEquals(1, server.state.find("vendors", "id", "1002").get("alipayAppAuthStatus").getAsInt());
    }

    @Test
    public void b5AuthorizationLetterPhotoIsShown() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthorizationActivity screen = launch(AuthorizationActivity.class);
        // The sample link opens a dialog, which is closed with its OK view before the photo slot
        // is tapped.
        click(screen, R.id.tv_shili);
        assertNotNull(dialogWith(R.id.tv_dialog_ok));
        dialogWith(R.id.tv_dialog_ok).findViewById(R.id.tv_dialog_ok).performClick();
        click(screen, R.id.authorization_layout);
        clickText(ShadowDialog.getLatestDialog(), "相册");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked JPEG is decoded and shown, so the image view ends up holding a bitmap.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg("letter.jpg")));
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_authorization)).getDrawable()).getBitmap());
    }

    // ---- rules and error paths ----

    @Test
    public void formChecksRefuseBadInput() {
        RegisterActivity register = registerScreen();
        // Indices (2, 0, 0) pick a different province, which shows that the wheels are applied.
        pickRegion(register, 2, 0, 0);
        assertEquals("澳门特别行政区", textOf(register, R.id.et_province));
        // An account without a dot after '@' is refused by both buttons, each with its own
        // wording.
        type(register, R.id.et_alipay_account, "xin@example");
        click(register, R.id.btn_activate);
        assertEquals("请输入正确的支付宝账号", lastToast());
        click(register, R.id.btn_next);
        assertEquals("请填写正确的支付宝账号", lastToast());
        type(register, R.id.et_alipay_account, "xin@example.com");
        // A 10-digit phone is refused.
        type(register, R.id.et_legal_person_phone, "1390000008");
        click(register, R.id.btn_next);
        assertEquals("请填写正确的法人手机号", lastToast());
        type(register, R.id.et_legal_person_phone, PHONE);
        // An email without '@' is refused. Clearing the field afterwards passes, so an empty email
        // is allowed.
        type(register, R.id.et_email, "xin.example.com");
        click(register, R.id.btn_next);
        assertEquals("请输入正确的邮箱", lastToast());
        type(register, R.id.et_email, "");
        // An unknown code gets a toast from the lookup, and `btn_next` still refuses it.
        type(register, R.id.et_channel_code, "999999");
        waitForToast("渠道码不存在");
        click(register, R.id.btn_next);
        assertEquals("请输入6位有效的渠道码", lastToast());
        type(register, R.id.et_channel_code, "");
        // With every field valid and the code cleared, going on still requires activation.
        click(register, R.id.btn_next);
        assertEquals("请激活收款支付宝帐号", lastToast());
        // None of the refusals started another screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void unpaidOrOtherPayerDoesNotLetTheFormGoOn() {
        RegisterActivity register = registerScreen();
        // A payee name that differs from the legal person's name makes the app ask for
        // confirmation before paying.
        type(register, R.id.et_alipay_name, "吴十");
        click(register, R.id.btn_activate);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(confirm).contains("法人姓名与支付宝账户名不一致"));
        // Confirming goes on to pay. No result status is set, so payment reports failure.
        clickText(confirm, "激活");
        waitForToast("支付未成功");
        click(register, R.id.btn_next);
        waitForToast("请激活支付宝账号");
        // The first order is marked paid by a different payer. The app then shows a dialog naming
        // the actual payer and still does not move on.
        JsonObject order = server.state.list("authPays").get(0).getAsJsonObject();
        order.addProperty("payStatus", "1");
        order.addProperty("buyerLogonId", "oth***@example.com");
        click(register, R.id.btn_next);
        waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains("oth***@example.com(实际付款账号)"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void activationByAnotherAccountOffersACall() {
        Activity activation = routeAfterLogin("13800000002");
        // The order is paid, but by another account than the one on file.
        pay(activation, "oth***@example.com");
        Dialog dialog = dialogWith(R.id.tv_dialog_content);
        assertEquals("请使用zhao@example.com(赵四)支付一分钱激活账户", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The dialog's OK starts a dial intent.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(activation).getAction());
        // The vendor's activation status stays 0.
        assertEquals(0, server.state.find("vendors", "id", "1002").get("alipayAppAuthStatus").getAsInt());
    }
}
