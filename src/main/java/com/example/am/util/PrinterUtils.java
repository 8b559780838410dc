/*
 * Prints a sales label on the device's built-in printer through the IWoyouService AIDL service
 * held by App. After checking the device model, the service and the argument, it buffers the
 * store, goods, fee and current-date lines plus a QR code of the bill code. It then commits the
 * buffer as one job.
 */
package com.example.am.util;

import android.os.RemoteException;

import com.example.am.application.App;
import com.example.am.model.PrintInfo;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrinterUtils {

    public static void printLabel(PrintInfo printInfo){
        // The guards run in this order, and each one shows a toast and returns without printing:
        // wrong model, no bound service, null printInfo.
        if(!"V1".equals(SystemUtil.getSystemModel())){
            ToastUtils.showShort("当前设备非商米V1型号打印机");
            return;
        }
        IWoyouService printService = App.getInstance().getPrintService();
        ICallback callback = App.getInstance().getCallback();
        if(printService == null){
            ToastUtils.showLong("打印机连接错误");
            return;
        }
        if(printInfo == null){
            ToastUtils.showLong("打印参数不能为空");
            return;
        }

        try {
            // Commands up to commitPrinterBuffer are buffered; a RemoteException on the way skips
            // the commit and tells the user that the label was not printed.
            printService.enterPrinterBuffer(true);

            // 设置字体
            printService.setFontSize(24.0f, callback);

            // 设置居左
            printService.setAlignment(0, callback);

            // Each field prints its label and then its value on the same line, and lineWrap(1)
            // ends that line.
            printService.printText("门店名称：",callback);
            printService.printText(printInfo.getStoreName(), callback);
            printService.lineWrap(1, callback);


            printService.printText("商品名称：",callback);
            printService.printText(printInfo.getElectrombileName(), callback);
            printService.lineWrap(1, callback);

            printService.printText("费    用：",callback);
            printService.printText(printInfo.getTotalFee() + "元", callback);
            printService.lineWrap(1, callback);



            printService.printText("交易日期：",callback);

            printService.printText(DateUtils.getCurrentDate2(), callback);
            // Two line feeds leave a blank line before the alignment change and the QR code.
            printService.lineWrap(2, callback);


            printService.setAlignment(1, callback);
            printService.printQRCode(printInfo.getBillcode(), 7, 0, callback);

            // Three trailing feeds move the paper on past the QR code before the buffered job is
            // committed.
            printService.lineWrap(3, callback);
            printService.commitPrinterBuffer();
        } catch (RemoteException e) {
            e.printStackTrace();
            ToastUtils.showLong("打印失败");
        }
    }
}
