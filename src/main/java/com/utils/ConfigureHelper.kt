/*
 * Reads the appId and appKey string resources. Each getter returns null when the context is null.
 */
package com.utils

import android.content.Context
import com.cyvenia.oem.R

/**
 * 配置文件 获取类
 */
object ConfigureHelper {

    fun getAppId(context: Context?): String? {
        return context?.getString(R.string.appId)
    }

    fun getAppKey(context: Context?): String? {
        return context?.getString(R.string.appKey)
    }
}
