/*
 * Reports the installed version code, asks whether to update, and downloads and opens an apk. The
 * download runs on a worker thread, while one main-thread Handler posts progress, the install or a
 * failure toast.
 */
package com.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import java.io.File
import java.net.URL

/**
 * describe：版本号、版本更新提示与安装包下载
 */
object SoftHelper {

    interface VersionCallBack {
        /** state is "yesCallBack" (update now) or "noCallBack" (declined). */
        fun callBackListener(state: String)
    }

    /** The installed versionCode, as text. */
    fun getVersionCode(context: Context?): String {
        val info = context!!.packageManager.getPackageInfo(context.packageName, 0)
        // From Android P the long versionCode is read, which also carries versionCodeMajor in its
        // high bits. The context must not be null.
        @Suppress("DEPRECATION")
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()).toString()
    }

    /** Asks to update; a forced update can't be dismissed without choosing. */
    fun softUpdate(activity: Activity, url: String?, msg: String?, isForce: Boolean, callBack: VersionCallBack) {
        // isForce turns off back-key and outside-tap dismissal, so the user must pick a button.
        // Each button closes the dialog, then reports.
        AlertDialog.Builder(activity)
            .setTitle("版本更新")
            .setMessage(msg)
            .setCancelable(!isForce)
            .setPositiveButton("立即更新") { dialog, _ ->
                dialog.dismiss()
                callBack.callBackListener("yesCallBack")
            }
            .setNegativeButton("以后再说") { dialog, _ ->
                dialog.dismiss()
                callBack.callBackListener("noCallBack")
            }
            .show()
    }

    /** Downloads the apk (progress shown on progressBar when given), then opens the installer. */
    fun initFileDownLoad(progressBar: ProgressBar?, activity: Activity, url: String?) {
        val handler = Handler(Looper.getMainLooper())
        // The apk is named from the url's last segment with dots turned to underscores, so
        // "app-1.2.apk" becomes "app-1_2_apk.apk". url must not be null.
        val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            url!!.substringAfterLast("/").replace(".", "_") + ".apk")
        Thread {
            try {
                val connection = URL(url).openConnection()
                // contentLength is -1 when the size is unknown, and then no progress is posted.
                val length = connection.contentLength
                connection.getInputStream().use { input ->
                    apk.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // A Long count keeps count * 100 from overflowing on files past about 21
                        // MB. For example, 5,000,000 of 20,000,000 bytes shows 25.
                        var count = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            count += read
                            if (length > 0) handler.post { progressBar?.progress = (count * 100 / length).toInt() }
                        }
                    }
                }
                // Posted after use has closed both streams, so the installer gets the complete
                // file.
                handler.post { install(activity, apk) }
            } catch (e: Exception) {
                e.printStackTrace()
                handler.post { ToastHelper.shortToast(activity, "下载失败") }
            }
        }.start()
    }

    private fun install(activity: Activity, apk: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a file uri shared with another app throws, so a FileProvider content
            // uri is used. Its authority must match the declared provider's.
            FileProvider.getUriForFile(activity, GlobalData.getInstance().appInfoUtil.packageName + ".FileProvider", apk)
        } else {
            Uri.fromFile(apk)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
