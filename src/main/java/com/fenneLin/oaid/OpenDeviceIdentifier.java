package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenDeviceIdentifier extends IInterface {

    /**
     * Binder proxy that reads one string from a remote service over transaction code 1.
     */
    final class OpenDeviceIdentifierProxy implements OpenDeviceIdentifier {
        private IBinder remote;

        public OpenDeviceIdentifierProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        public String getOaid() {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            String str = null;
            try {
                obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                // Transaction code 1 and this descriptor must match the remote interface; a
                // mismatch surfaces only as a null result.
                this.remote.transact(1, obtain, obtain2, 0);
                obtain2.readException();
                // Any Throwable, including a remote exception rethrown by readException, leaves
                // str null.
                str = obtain2.readString();
            } catch (Throwable th) {
            } finally {
                obtain.recycle();
                obtain2.recycle();
            }
            return str;
        }
    }
}
