/*
 * Ends a wgt download. On success the file goes to DCUniMPSDK to be released for miniProgramName;
 * on failure a toast is shown.
 */
package com.torrilio.utils

import androidx.fragment.app.FragmentActivity
import com.utils.ToastHelper
import io.dcloud.feature.sdk.DCUniMPSDK

/**
 * The end of a wgt download for the mini program [miniProgramName]: a downloaded wgt is released
 * to the engine's run path, and the mini program is opened once that is done.
 */
class TorriLioUpdateWgtCallback(val activity: FragmentActivity, val miniProgramName: String) {

    fun onDownloadSuccess(wgtPath: String) {
        // The listener object is given this callback, so it can reach activity and
        // miniProgramName.
        DCUniMPSDK.getInstance().releaseWgtToRunPath(miniProgramName, wgtPath, TorriLioHelperUpDateWgtOnDownloadSuccessClosure2x1x1(this))
    }

    fun onDownloadFail() {
        ToastHelper.shortToast(activity, "下载失败")
    }
}
