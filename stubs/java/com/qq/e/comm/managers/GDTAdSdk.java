/*
 * Stand-in for GDTAdSdk of the GDT (Tencent Ads) SDK (com.qq.e.comm.managers), an ad service that is
 * not rebuilt here: every ad of this stand-in reports that there is no ad.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
