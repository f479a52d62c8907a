/*
 * Binder client proxy that reads a supplementary device ID string from a remote service.
 * getSupplementaryDid writes the interface token, makes one blocking call with transaction code 3
 * and reads a string reply. On any failure it returns null.
 */
package com.fenneLin.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface SupplementaryDid extends IInterface {
    final class SupplementaryDidProxy implements SupplementaryDid {
        private android.os.IBinder remote;
        public SupplementaryDidProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getSupplementaryDid() {
            String did = null;

            Parcel parcel = Parcel.obtain();//data
            Parcel reply = Parcel.obtain();//reply
            try {
                parcel.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                // This service uses transaction code 3, unlike the code 1 used by the other
                // identifier proxies.
                this.remote.transact(3, parcel, reply, 0);
                reply.readException();
                did = reply.readString();
            } catch (Throwable localThrowable) {
                // did stays null; the parcels are recycled below
            } finally {
                parcel.recycle();
                reply.recycle();
                // Because the return sits in finally, null comes back whenever the call or read
                // failed.
                return did;
            }
        }
    }
}
