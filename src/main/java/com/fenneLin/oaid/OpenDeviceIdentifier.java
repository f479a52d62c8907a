/*
 * Binder client proxy that asks a remote device-identifier service for one ID string. It keeps the
 * IBinder it was built with and hands it back from asBinder. getOaid makes one blocking call with
 * transaction code 1 and reads a single string reply.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenDeviceIdentifier extends IInterface {

    final class OpenDeviceIdentifierProxy implements OpenDeviceIdentifier {
        private IBinder remote;

        public OpenDeviceIdentifierProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String oaid = null;
            try {
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                // Flag 0 makes the call synchronous, so reply is filled before transact returns.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                // Any Throwable, including a remote exception rethrown by readException, leaves
                // oaid null.
                oaid = reply.readString();
            } catch (Throwable th) {
            } finally {
                // The parcels are recycled on every path, success or failure, so each one obtained
                // goes back to the pool.
                data.recycle();
                reply.recycle();
            }
            return oaid;
        }
    }
}
