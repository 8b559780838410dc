// Printer device stand-in for the Sunmi printer AIDL (woyou.aidlservice.jiuiv5): not a driver;
// the callback a printer reports to, shaped like an AIDL interface. Only in-process binders.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {

    /** Whether the last command ran. */
    void onRunResult(boolean isSuccess) throws RemoteException;

    /** A text answer from the printer. */
    void onReturnString(String result) throws RemoteException;

    /** A printer error. */
    void onRaiseException(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback behind the binder; null for a binder from another process. */
        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICallback ? (ICallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
