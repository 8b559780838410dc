// Printer device stand-in for the Sunmi printer service: not a printer. A bound service whose
// IWoyouService records every command as one line of text in RecordingPrinterService.RECORD
// (for example "printText(门店名称：)") and reports success to the callback.
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingPrinterService extends Service {

    /** Every command received, in order, one line each. */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        @Override
        public void enterPrinterBuffer(boolean clean) {
            RECORD.add("enterPrinterBuffer(" + clean + ")");
        }

        @Override
        public void commitPrinterBuffer() {
            RECORD.add("commitPrinterBuffer()");
        }

        @Override
        public void setFontSize(float fontSize, ICallback callback) throws RemoteException {
            done("setFontSize(" + fontSize + ")", callback);
        }

        @Override
        public void setAlignment(int alignment, ICallback callback) throws RemoteException {
            done("setAlignment(" + alignment + ")", callback);
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException {
            done("printText(" + text + ")", callback);
        }

        @Override
        public void lineWrap(int lines, ICallback callback) throws RemoteException {
            done("lineWrap(" + lines + ")", callback);
        }

        @Override
        public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback)
                throws RemoteException {
            done("printQRCode(" + data + "," + moduleSize + "," + errorLevel + ")", callback);
        }

        private void done(String line, ICallback callback) throws RemoteException {
            RECORD.add(line);
            if (callback != null) {
                callback.onRunResult(true);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
