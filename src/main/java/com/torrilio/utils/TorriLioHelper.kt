/*
 * Downloads a mini program package off the main thread, then hands the outcome back to
 * TorriLioUpdateWgtCallback on the main thread.
 */
package com.torrilio.utils

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.net.URL

/**
 * 小程序 (uni-MP wgt) 更新
 */
object TorriLioHelper {

    /**
     * Downloads the wgt at [wgtUrl] into the cache as [wgtName]; once it is there, the mini program
     * [wgtProName] is released from it and opened (TorriLioUpdateWgtCallback).
     */
    fun upDateWgt(activity: FragmentActivity, wgtUrl: String, wgtName: String, wgtProName: String) {
        val callback = TorriLioUpdateWgtCallback(activity, wgtProName)
        // An earlier file with the same name in the cache is overwritten.
        val wgtFile = File(activity.cacheDir, wgtName)
        Thread {
            // Any exception, from a bad URL to a broken stream, counts as a failed download.
            val downloaded = try {
                URL(wgtUrl).openStream().use { input -> wgtFile.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // Posted to the main looper so the callback can show toasts and call the SDK on the UI
            // thread.
            Handler(Looper.getMainLooper()).post {
                if (downloaded) callback.onDownloadSuccess(wgtFile.path) else callback.onDownloadFail()
            }
        }.start()
    }
}
