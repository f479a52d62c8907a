/*
 * Stand-in for DCUniMPSDK of the DCloud uni-MP SDK (io.dcloud.feature.sdk), the host engine of
 * mini programs, which is not rebuilt here: there is no engine, so opening a mini program fails
 * with an exception saying so. Releasing a wgt to the run path takes a wgt file that is there as
 * released (code 1) and a missing one as not (-1).
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import java.io.File;

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void releaseWgtToRunPath(String appid, String wgtPath, IUniMPReleaseCallBack callBack) {
        // Nothing is copied and the callback runs at once; only whether the file exists decides
        // the code.
        callBack.onCallBack(new File(wgtPath).isFile() ? 1 : -1, appid);
    }

    public void openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        throw new Exception("no uni-MP engine here: mini program " + appid + " cannot be opened");
    }
}
