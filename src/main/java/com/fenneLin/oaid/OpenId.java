/*
 * Binder client for a remote open-ID service, with a stub-side factory that picks the right
 * implementation. asInterface returns the local object when the service lives in the same process,
 * and otherwise wraps the binder in OpenIdProxy. The proxy sends three strings in transaction 1
 * and reads one string back.
 */
package com.fenneLin.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface OpenId extends IInterface {
    abstract class OpenIdStub extends Binder implements OpenId {
        public static OpenId asInterface(IBinder iBinder) {
            // A null binder yields null, not a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A local interface registered under the descriptor is used directly only if it really
            // implements OpenId; any other case goes through a Binder proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof OpenId)) ? new OpenIdProxy(iBinder) : (OpenId) queryLocalInterface;
        }

        public static class OpenIdProxy implements OpenId {
            public IBinder remote;

            public OpenIdProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getOpenId(String str, String str2, String str3) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String openId = null;
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The three strings are written in argument order, and the service must read
                    // them in that same order.
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    openId = reply.readString();
                } finally {
                    data.recycle();
                    reply.recycle();
                    // Returning from finally discards any exception thrown above, so a failed call
                    // yields null and not a throw.
                    return openId;
                }
            }
        }
    }
}
