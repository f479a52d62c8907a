/*
 * Keeps the ad account's id and secret for the whole process. initDyAd replaces both values; other
 * code can read them but not set them.
 */
package com.task.utils

import android.content.Context

/**
 * The task ads' account: the app id and secret of the task config. No ad SDK of that account is
 * part of this build, so they are kept for it and nothing more.
 */
object DyAdHelper {
    var appId = ""
        private set
    var appSecret = ""
        private set

    fun initDyAd(context: Context?, appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }
}
