/*
 * Robolectric tests drive the payment flows from the home page through the cashier, goods-number,
 * capture, HuaBei form, QR code and result screens against the test server. A code is scanned by
 * encoding it with ZXing and pushing it to the capture screen as one camera preview frame. A
 * payment completes when the newest server order is marked paid. seedOrders holds the order count
 * so each payNextOrder call waits for the next new order, and tests that create more than one
 * order keep it in step. Other tests check the HuaBei package amount rules and the refusals of bad
 * input and disabled services.
 */
package com.example.am.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.am.AppTest;
import com.example.am.R;
import com.example.am.activity.AddGoodsImeiActivity;
import com.example.am.activity.CashierActivity;
import com.example.am.activity.HomeActivity;
import com.example.am.activity.PayResultActivity;
import com.example.am.activity.QrCodeActivity;
import com.example.am.activity.StagesActivity;
import com.example.am.camera.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D4: aggregate payment and HuaBei instalments, and the amount rules they rest on. */
public class PayJobsTest extends AppTest {
    /** A customer's Alipay payment code. */
    private static final String PAY_CODE = "281234567890123456";
    /**
     * Orders already on the server; payNextOrder waits for the list to grow past it and then moves
     * it to the new size.
     */
    private int seedOrders;

    @Before
    public void login() {
        // The capture screen opens the camera, so the permission is granted before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loginAs(BOSS_PHONE);
        seedOrders = server.state.list("orders").size();
    }

    /** Taps a button of the home page and returns the screen it opens. */
    private static Intent fromHome(int id) {
        // Each call launches a fresh home page.
        HomeActivity home = launch(HomeActivity.class);
        click(home, id);
        return nextStarted(home);
    }

    /** Shows the code to the capture screen's camera as one NV21 preview frame. */
    private static void scan(Activity capture, String text, BarcodeFormat format) throws Exception {
        // The capture screen's private camera field gives the preview size, so the code is drawn
        // to fill a whole frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
        // An NV21 frame is a full-size luminance plane plus a half-size interleaved chroma plane,
        // so 640x480 needs 460800 bytes; only luminance is written, black modules as 0 and white
        // as 255.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The shadow hands the frame to the preview callback the screen registered, as the camera
        // would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Waits for the order the app creates next, then the customer pays it (a test-only step). */
    private JsonObject payNextOrder() {
        // Polls until the app has added an order beyond the count, then takes the last one as the
        // new order.
        waitFor(() -> server.state.list("orders").size() > seedOrders);
        JsonArray orders = server.state.list("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The three fields change while the server's monitor is held, so server code that locks
        // the same object sees them together.
        synchronized (server) {
            order.addProperty("payStatus", 1);
            order.addProperty("payResult", "支付成功");
            order.addProperty("buyerLogonId", "cus***@example.com");
        }
        // Advancing the count makes the next call wait for yet another order.
        seedOrders = orders.size();
        return order;
    }

    private static void answer(Activity screen, Intent request, int code, Intent data) {
        shadowOf(screen).receiveResult(request, code, data);
        // Idling the main looper runs work the result handler posted before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    private static Intent goods(String... numbers) {
        return new Intent().putStringArrayListExtra("goodsNumberList", new ArrayList<>(Arrays.asList(numbers)));
    }

    /** Waits for a dialog with the message to show. */
    private static void waitForDialog(String message) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return dialog != null && dialog.isShowing() && text != null && message.equals(text.getText().toString());
        });
    }

    /** Picks an item of the action sheet that is showing. */
    private static void pick(String item) {
        // Every TextView in action_sheet_content with the text is clicked, and none if it is
        // missing, so a misspelt item fails only at a later assertion.
        ViewGroup items = dialogWith(R.id.action_sheet_content).findViewById(R.id.action_sheet_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            if (view instanceof TextView && item.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static StagesActivity stages(String type) {
        return launch(StagesActivity.class, new Intent(RuntimeEnvironment.getApplication(), StagesActivity.class)
                .putExtra("stageType", type));
    }

    /** The HuaBei screen of a type once its packages are loaded. */
    private static StagesActivity loadedStages(String type) {
        StagesActivity stages = stages(type);
        // The period label stays empty until the packages arrive from the server.
        waitFor(() -> !textOf(stages, R.id.tv_select_period).isEmpty());
        return stages;
    }

    private static void fill(Activity screen, String order, String quota) {
        type(screen, R.id.et_order_money, order);
        type(screen, R.id.et_stages_quota, quota);
    }

    /** HuaBei amount, principal, difference, total and seller interest as shown. */
    private static String amounts(Activity stages) {
        return textOf(stages, R.id.tv_hbAmount) + " " + textOf(stages, R.id.tv_huabaiPrincipal) + " "
                + textOf(stages, R.id.tv_bcAmount) + " " + textOf(stages, R.id.tv_totalAmount) + " "
                + textOf(stages, R.id.tv_seller_interest);
    }

    /**
     * Kept by qrCodeScreen so a test can check the form after leaving the QR and result screens.
     */
    private StagesActivity stages;

    /** From the home page's HuaBei button through the form to the QR code screen. */
    private QrCodeActivity qrCodeScreen() {
        stages = (StagesActivity) open(fromHome(R.id.btn_huabai_stage_primary));
        // The primary package opens on 6 instalments; a 1000 order with a 5000 quota is wholly
        // financed.
        waitFor(() -> "6期".equals(textOf(stages, R.id.tv_select_period)));
        fill(stages, "1000", "5000");
        type(stages, R.id.et_user_name, "顾客乙");
        type(stages, R.id.et_user_phone, "13900000009");
        type(stages, R.id.et_brand, "A5");
        type(stages, R.id.et_goods_number, "VIN9");
        click(stages, R.id.btn_confirm);
        return (QrCodeActivity) open(nextStarted(stages));
    }

    @Test
    public void aggregatePaymentByScanningCustomerCode() throws Exception {
        CashierActivity cashier = (CashierActivity) open(fromHome(R.id.btn_scan_collection_primary));
        type(cashier, R.id.et_money, "12.5");
        type(cashier, R.id.et_phone, "13900000009");
        type(cashier, R.id.et_goods_number, "VIN7");
        click(cashier, R.id.btn_cashier);
        Activity capture = open(nextStarted(cashier));
        scan(capture, PAY_CODE, BarcodeFormat.QR_CODE);
        // The capture screen finishes after handing the code to the result screen.
        PayResultActivity result = (PayResultActivity) open(nextStarted(capture));
        assertTrue(capture.isFinishing());
        JsonObject order = payNextOrder();
        // 12.5 is stored as amount 1250, in hundredths, with pay type zfb and the scanned code as
        // authCode.
        assertEquals("zfb 1250 " + PAY_CODE + " 13900000009 VIN7", order.get("payType").getAsString() + " "
                + order.get("amount") + " " + order.get("authCode").getAsString() + " "
                + order.get("clientPhone").getAsString() + " " + order.get("vehicleSn").getAsString());
        waitFor(() -> "聚合支付".equals(textOf(result, R.id.tv_pay_type)));
        assertEquals("12.5", textOf(result, R.id.tv_collect_money_amount));
        // Advancing the main looper two seconds runs the result screen's delayed work; the test
        // then calls the captured init listener with SUCCESS itself, after which the announcement
        // is spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("收款成功12.5元", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void goodsNumbersTypedOrScanned() throws Exception {
        CashierActivity cashier = (CashierActivity) open(fromHome(R.id.btn_scan_collection_primary));
        click(cashier, R.id.btn_add_goods_number);
        Intent request = nextStarted(cashier);
        AddGoodsImeiActivity add = (AddGoodsImeiActivity) open(request);
        // Row 1 is typed and row 3 is scanned as a CODE_128 barcode, leaving row 2 empty.
        type(add, R.id.et_goods_number1, "SN-001");
        click(add, R.id.ib_scan3);
        Intent scanRequest = nextStarted(add);
        CaptureActivity capture = (CaptureActivity) open(scanRequest);
        scan(capture, "SN-003", BarcodeFormat.CODE_128);
        // The capture and add screens' results are passed back by hand through answer.
        answer(add, scanRequest, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SN-003", textOf(add, R.id.et_goods_number3));
        click(add, R.id.btn_confirm);
        answer(cashier, request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The cashier shows the two numbers in its first two rows, closing the gap of the empty
        // row 2, and sends them joined by a comma as vehicleSn.
        assertEquals("SN-001 SN-003", textOf(cashier, R.id.tv_goods_number1) + " " + textOf(cashier, R.id.tv_goods_number2));
        type(cashier, R.id.et_money, "100");
        click(cashier, R.id.btn_cashier);
        assertEquals("SN-001,SN-003", nextStarted(cashier).getStringExtra("vehicleSn"));
    }

    @Test
    public void huabeiInstalmentByShowingQrCode() throws Exception {
        QrCodeActivity qr = qrCodeScreen();
        JsonObject order = server.state.list("orders").get(seedOrders).getAsJsonObject();
        // The 1000 order is stored as 100000 and the 1045.00 financed as fqAmount 104500, the 4500
        // difference being serviceFee; payStatus stays 0 until the customer pays.
        assertEquals("hb 0 100000 104500 4500 6 VIN9", order.get("payType").getAsString() + " " + order.get("payStatus")
                + " " + order.get("amount") + " " + order.get("fqAmount") + " " + order.get("serviceFee") + " "
                + order.get("fqNum").getAsString() + " " + order.get("vehicleSn").getAsString());
        // The QR bitmap is decoded back with ZXing to check it encodes the order's outTradeNo.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String shown = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("https://qr.alipay.com/" + order.get("outTradeNo").getAsString(), shown);
        assertEquals("1045.00", textOf(qr, R.id.tvHbAmount));
        // Once paid, the QR screen opens the result screen by itself and finishes.
        payNextOrder();
        Intent next = nextStarted(qr);
        assertTrue(qr.isFinishing());
        PayResultActivity result = (PayResultActivity) open(next);
        assertEquals("花呗分期 1045.00", textOf(result, R.id.tv_pay_type) + " " + textOf(result, R.id.tv_collect_money_amount));
        // 继续收款 leaves an empty form for the next customer.
        click(result, R.id.btn_continue_collect_money);
        // The amount, phone and name must all be empty after 继续收款, so their concatenation is
        // empty.
        assertEquals("", textOf(stages, R.id.et_order_money) + textOf(stages, R.id.et_user_phone) + textOf(stages, R.id.et_user_name));
    }

    @Test
    public void huabeiInstalmentByScanningCustomerCode() throws Exception {
        QrCodeActivity qr = qrCodeScreen();
        // qrCodeScreen already created the QR order, so the count is raised past it and
        // payNextOrder waits for the order the scan creates.
        seedOrders++;
        click(qr, R.id.btn_scan_pay);
        Activity capture = open(nextStarted(qr));
        scan(capture, PAY_CODE, BarcodeFormat.QR_CODE);
        PayResultActivity result = (PayResultActivity) open(nextStarted(capture));
        // Scanning from the QR screen finishes it.
        assertTrue(qr.isFinishing());
        JsonObject order = payNextOrder();
        assertEquals(PAY_CODE + " 104500 VIN9", order.get("authCode").getAsString() + " " + order.get("fqAmount")
                + " " + order.get("vehicleSn").getAsString());
        waitFor(() -> "花呗分期".equals(textOf(result, R.id.tv_pay_type)));
        // A HuaBei result offers btn_collect_money_detail.
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_collect_money_detail).getVisibility());
        assertEquals("1045.00", textOf(result, R.id.tv_collect_money_amount));
    }

    @Test
    public void stageAmountsFollowPackageRules() {
        StagesActivity primary = loadedStages("primary");
        fill(primary, "1000", "5000");
        // With 6 instalments a 1000 order is financed as 1045.00, a 45.00 fee: 1045.00 / 6 =
        // 174.17 per instalment and 45.00 / 6 = 7.50 monthly fee.
        assertEquals("1045.00 1000.00 0.00 1045.00 0.00", amounts(primary));
        assertEquals("￥ 174.17/期 x 6(含月手续费 ￥ 7.50)", textOf(primary, R.id.cb_each_return));
        // Over the quota only the quota is financed and the rest is paid at once.
        fill(primary, "1000", "522.5");
        // Example: 522.50 is 500.00 x 1.045, so 500.00 of principal is financed, the other 500.00
        // of the order is paid at once, and 522.50 + 500.00 = 1022.50.
        assertEquals("522.50 500.00 500.00 1022.50 0.00", amounts(primary));
        // The user bears the fee: the quota is checked against order x (1+rate)/(1+isv).
        click(primary, R.id.ll_select_period);
        pick("12期");
        fill(primary, "1000", "1070");
        // Only the first three amounts are compared.
        assertEquals("1059.11 1000.00 0.00", amounts(primary).substring(0, 20));
        // The package's cap resets a larger order amount.
        fill(primary, "60000", "1070");
        // 60000 is over the package's 50000 cap, so the field is reset to 50000 with a toast.
        assertEquals("订单金额不能超过50000元", lastToast());
        assertEquals("50000", textOf(primary, R.id.et_order_money));

        // Seller discount: no fee for the customer, the seller pays it as interest; cap 0 is no cap.
        StagesActivity discount = loadedStages("sellerDiscount");
        fill(discount, "1000", "800");
        // 800 financed plus 200 paid at once makes the 1000 total; the seller bears 800 - 764 = 36
        // as interest, and 800 / 6 = 133.33 per instalment with no fee for the customer.
        assertEquals("800.00 764.00 200.00 1000.00 36.00", amounts(discount));
        assertEquals("￥ 133.33/期 x 6(含月手续费 ￥ 0.00)", textOf(discount, R.id.cb_each_return));
        fill(discount, "60000", "80000");
        // This package's cap is 0, so 60000 stays.
        assertEquals("60000", textOf(discount, R.id.et_order_money));
    }

    @Test
    public void amountChecksRefuseBadInput() {
        CashierActivity cashier = (CashierActivity) open(fromHome(R.id.btn_scan_collection_primary));
        // Each pair is the amount typed and the toast expected; 50000 itself passes further down,
        // where the phone check is reached.
        String[][] cashCases = {{"", "收款金额不能为空"}, {"0.00", "收款金额不能为0"}, {"0.99", "订单金额超出下限1.0元"},
                {"50000.01", "订单金额超出上限50000.0元"}};
        for (String[] c : cashCases) {
            type(cashier, R.id.et_money, c[0]);
            click(cashier, R.id.btn_cashier);
            assertEquals(c[0], c[1], lastToast());
        }
        type(cashier, R.id.et_money, "50000");
        // A seven-digit phone number is refused.
        type(cashier, R.id.et_phone, "1390000");
        click(cashier, R.id.btn_cashier);
        assertEquals("请输入正确的手机号", lastToast());
        // The amount cannot start with a dot, and the keyboard's action key does not skip the checks.
        EditText money = cashier.findViewById(R.id.et_money);
        // The field refuses a leading dot, so setting "." leaves it empty.
        money.setText(new SpannableStringBuilder("."));
        assertEquals("", textOf(cashier, R.id.et_money));
        type(cashier, R.id.et_phone, "");
        type(cashier, R.id.et_money, "60000");
        // Masking the IME options yields the keyboard's action id; firing it with 60000 still runs
        // the upper-bound check.
        money.onEditorAction(money.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals("订单金额超出上限50000.0元", lastToast());
        ((ViewPager) cashier.findViewById(R.id.vp_pay_type)).setCurrentItem(1);
        // Page 1 of the pay-type pager is not offered yet: it only toasts and starts no screen.
        click(cashier, R.id.btn_cashier);
        assertEquals("暂未开通", lastToast());
        assertNull(shadowOf(cashier).getNextStartedActivity());

        StagesActivity stages = loadedStages("primary");
        // Each row holds a field id as a string, the text typed into it and the toast expected;
        // fields fill up one by one, so each toast names the next missing field.
        String[][] stageCases = {{R.id.et_order_money + "", "", "收款金额不能为空"}, {R.id.et_order_money + "", "0", "收款金额不能为0"},
                {R.id.et_order_money + "", "1000", "花呗额度不能为空"}, {R.id.et_stages_quota + "", "5000", "请填写正确的顾客手机号码"},
                {R.id.et_user_phone + "", "13900000009", "请填写商品型号"}, {R.id.et_brand + "", "A5", "请填写商品编号"}};
        for (String[] c : stageCases) {
            // parseInt turns the id back into its int R.id value.
            type(stages, Integer.parseInt(c[0]), c[1]);
            click(stages, R.id.btn_confirm);
            assertEquals(c[2], lastToast());
        }
    }

    @Test
    public void refusalsAndMissingServices() throws Exception {
        // A payment code the server refuses: the result screen says so and closes on 确定.
        CashierActivity cashier = (CashierActivity) open(fromHome(R.id.btn_scan_collection_primary));
        type(cashier, R.id.et_money, "10");
        click(cashier, R.id.btn_cashier);
        Activity capture = open(nextStarted(cashier));
        // A CODE_128 goods number scanned as a payment code is refused by the server; 确定 then
        // closes the result screen and no order is added.
        scan(capture, "SN-001", BarcodeFormat.CODE_128);
        PayResultActivity result = (PayResultActivity) open(nextStarted(capture));
        waitForDialog("付款码无效,请顾客刷新付款码后重试");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(result.isFinishing());
        assertEquals(seedOrders, server.state.list("orders").size());

        // Aggregate payment not enabled: a dialog instead of the cashier.
        server.state.find("juhe", "vendorId", "1001").addProperty("beEnabledJuhe", "0");
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.btn_scan_collection_primary);
        waitForDialog("未开通聚合支付");

        // No gift package, or no package at all: the screen offers to open the service.
        stages("sellerGift");
        waitForDialog("赠礼购暂未开通");
        // Index 1 is removed before index 0 so the first removal does not shift the second.
        server.state.list("stages").remove(1);
        server.state.list("stages").remove(0);
        stages("sellerDiscount");
        waitForDialog("贴息购暂未开通");
    }

    @Test
    public void goodsRowsFollowTheLatestList() {
        CashierActivity cashier = (CashierActivity) open(fromHome(R.id.btn_scan_collection_primary));
        type(cashier, R.id.et_money, "100");
        click(cashier, R.id.btn_add_goods_number);
        // The goods list is handed straight to the cashier without running the goods screen.
        answer(cashier, nextStarted(cashier), Activity.RESULT_OK, goods("A", "B", "C", "D"));
        click(cashier, R.id.btn_edit);
        Intent edit = nextStarted(cashier);
        // The edit screen receives the cashier's current list.
        assertEquals(Arrays.asList("A", "B", "C", "D"), edit.getStringArrayListExtra("goodsNumberList"));
        answer(cashier, edit, Activity.RESULT_OK, goods("A", "B"));
        // Shrinking the list to two entries hides row 3.
        assertEquals(View.GONE, cashier.findViewById(R.id.tv_goods_number3).getVisibility());
        click(cashier, R.id.btn_cashier);
        assertEquals("A,B", nextStarted(cashier).getStringExtra("vehicleSn"));
        click(cashier, R.id.btn_edit);
        answer(cashier, nextStarted(cashier), Activity.RESULT_OK, goods());
        click(cashier, R.id.btn_cashier);
        // An empty list sends an empty vehicleSn.
        assertEquals("", nextStarted(cashier).getStringExtra("vehicleSn"));
    }
}
