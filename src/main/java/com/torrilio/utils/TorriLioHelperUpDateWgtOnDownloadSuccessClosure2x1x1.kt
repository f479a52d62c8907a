/*
 * Acts as the callback for a mini program resource release and, when the release succeeds, opens
 * the mini program. It builds the launch arguments from the stored token and account, an app key
 * string resource and the home URL. It uses parent.activity both as the context and as the
 * activity that opens parent.miniProgramName. On failure it only shows a toast and writes a log
 * line.
 */
package com.torrilio.utils

import com.cyvenia.oem.R
import com.utils.LogHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import org.json.JSONObject

/**
 * 功能介绍：小程序资源释放完成后启动小程序
 */
internal class TorriLioHelperUpDateWgtOnDownloadSuccessClosure2x1x1(val parent: TorriLioUpdateWgtCallback) :
    IUniMPReleaseCallBack {
    /**
     * @param pCode 错误码，1表示释放资源成功，其他失败
     * @param pArgs 附加信息
     */
    override fun onCallBack(pCode: Int, pArgs: Any) {
        LogHelper.i("UniMPHelper===", "code ---  $pCode  pArgs --$pArgs")
        // Only code 1 counts as success, and any other value takes the failure branch.
        if (pCode == 1) {
            //释放资源成功，,准备启动 小程序
            ToastHelper.shortToast(
                parent.activity,
                "释放资源完成,准备启动"
            )
            //准备启动 小程序
            try {
                // Any exception while building the arguments or opening the mini program is only
                // printed, with no message shown to the user.
                val config = UniMPOpenConfiguration()
                val data = JSONObject()
                // The token and account are read from preferences when the callback fires, not
                // when the release was requested.
                data.put("token", PreferenceHelper.getInstance(parent.activity).token)
                data.put("mobile", PreferenceHelper.getInstance(parent.activity).account)
                data.put("appkey", parent.activity.getString(R.string.appKey))
                data.put(
                    "host",
                    StringHelper.getHomeUrl(parent.activity)
                )
                // The JSON object becomes the launch arguments handed to the mini program on open.
                config.arguments = data
                //打开小程序
                DCUniMPSDK.getInstance()
                    .openUniMP(
                        parent.activity,
                        parent.miniProgramName,
                        config
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            //释放资源失败
            ToastHelper.shortToast(
                parent.activity,
                "释放资源失败"
            )
            LogHelper.i("UniMPHelper===", "===释放资源失败===")
        }
    }

}
