/*
 * Starts login for a result, opens links in whatever app handles them, and opens the dialer.
 */
package com.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.login.activity.LoginActivity

/**
 * describe：系统跳转帮助类
 */
object YMIntentHelper {

    //去登录：登录成功后以requestCode返回RESULT_OK
    fun toLogin(activity: Activity, from: String, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, LoginActivity::class.java).putExtra("from", from), requestCode)
    }

    //用系统打开链接（网页或应用的跳转链接）
    fun openSystemWebView(context: Context?, url: String?) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")))
        } catch (e: ActivityNotFoundException) {
            // A missing handler goes only to the log, so the user sees nothing.
            e.printStackTrace()
        }
    }

    //拨打电话：打开拨号界面
    fun systemCall(context: Context?, mobile: String?) {
        // ACTION_DIAL only fills in the number, so no call permission is needed. A null number
        // opens an empty dialer, and a null context does nothing.
        context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${mobile ?: ""}")))
    }
}
