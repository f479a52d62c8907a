/*
 * Each JPush call runs only when the jgAppKey string resource is non-empty. With an empty key or a
 * null context, nothing is called and getRegistrationID returns an empty string.
 */
package com.melvirex.utils

import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.cyvenia.oem.R
import com.utils.LogHelper

object JGPushHelper {

    fun getRegistrationID(context: Context?):String{
        return if (!TextUtils.isEmpty(context?.getString(R.string.jgAppKey))){
            JPushInterface.getRegistrationID(context)
        }else{
            ""
        }
    }

    /**
     * The defaults, code 1 and an empty id, are passed to JPushInterface.setAlias unchanged.
     */
    fun setAlias(context: Context?, code: Int = 1, id: String = "") {
        if (!TextUtils.isEmpty(context?.getString(R.string.jgAppKey))) {
            JPushInterface.setAlias(context, code, id)
        }
    }

    fun initJPush(context: Context?) {
        if (!TextUtils.isEmpty(context?.getString(R.string.jgAppKey))) {
            JPushInterface.setDebugMode(false)
            JPushInterface.init(context)
            // Logs the registration ID read right after init.
            LogHelper.i("JGPushHelper===", "initJPush===getRegistrationID===${JPushInterface.getRegistrationID(context)}")
        }
    }
}
