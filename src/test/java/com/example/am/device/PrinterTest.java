/*
 * Checks label printing through the printer service that App binds. DeviceApp registers
 * RecordingPrinterService's binder for the bind Intent before App.onCreate runs, so that binding
 * resolves to it. connectPrinter lets the main looper deliver the connection, then empties RECORD
 * so each test sees only the calls made by its own print. The device model chooses the path: on V1
 * the label is printed and committed, while on P2 only a toast appears and nothing is recorded.
 */
package com.example.am.device;

import android.content.ComponentName;
import android.content.Intent;

import com.example.am.AppTest;
import com.example.am.application.App;
import com.example.am.model.PrintInfo;
import com.example.am.util.PrinterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import woyou.aidlservice.jiuiv5.RecordingPrinterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job H2: a sales label printed through the printer service App binds. */
@Config(application = PrinterTest.DeviceApp.class)
public class PrinterTest extends AppTest {

    /** The app on a device whose printer service (the recording stand-in) answers App's bind. */
    public static class DeviceApp extends App {
        @Override
        public void onCreate() {
            // Package and action identify the printer service that the bind asks for; the shadow
            // answers that Intent with the component and binder given below.
            Intent bind = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("woyou.aidlservice.jiuiv5", RecordingPrinterService.class.getName()),
                    Robolectric.setupService(RecordingPrinterService.class).onBind(bind));
            // The registration is made before super.onCreate, so the binding is in place while App
            // starts up.
            super.onCreate();
        }
    }

    /**
     * Fills the fields that the V1 test expects to find in the recorded print calls: store, model
     * name, total and bill code.
     */
    private static PrintInfo label() {
        PrintInfo info = new PrintInfo();
        info.setBillcode("B0001");
        info.setStoreName("示例一店");
        info.setElectrombileName("爱玛 A1");
        info.setPhone("13900000001");
        info.setStoreAddress("文一路1号");
        info.setTotalFee("3000.00");
        return info;
    }

    private static void connectPrinter() {
        // Runs pending main-looper work, such as the service connection callback. RECORD is
        // cleared afterwards, so anything recorded while connecting is dropped.
        ShadowLooper.idleMainLooper();
        RecordingPrinterService.RECORD.clear();
    }

    @Test
    public void labelIsPrintedOnV1() {
        connectPrinter();
        // The model is set after connecting, so it is read only when printLabel runs.
        ShadowBuild.setModel("V1");
        PrinterUtils.printLabel(label());
        assertTrue(RecordingPrinterService.RECORD.contains("printText(示例一店)"));
        assertTrue(RecordingPrinterService.RECORD.contains("printText(爱玛 A1)"));
        // The total is printed with 元 appended to the amount.
        assertTrue(RecordingPrinterService.RECORD.contains("printText(3000.00元)"));
        // The bill code goes out as a QR code with the arguments 7 and 0.
        assertTrue(RecordingPrinterService.RECORD.contains("printQRCode(B0001,7,0)"));
        // The buffer commit must be the last recorded call, after all of the label content.
        assertEquals("commitPrinterBuffer()", RecordingPrinterService.RECORD.get(RecordingPrinterService.RECORD.size() - 1));
    }

    @Test
    public void otherModelsOnlyShowTheToast() {
        connectPrinter();
        ShadowBuild.setModel("P2");
        PrinterUtils.printLabel(label());
        assertEquals("当前设备非商米V1型号打印机", lastToast());
        assertTrue(RecordingPrinterService.RECORD.isEmpty());
        // On the other model the service is still bound; only the model check keeps the label from
        // printing.
        assertTrue(App.getInstance().getPrintService() != null);
    }
}
