/*
 * Stand-in for JPushInterface of the JPush SDK (cn.jpush.android.api), a push service that is not
 * rebuilt here: nothing is pushed. The device never registers with a push server, so its
 * registration ID stays "", and an alias has nowhere to go.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean enable) {
    }

    /**
     * Does nothing here; JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    /** "" until the device registers with the push server, which never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
