/*
 * Gives page scripts one entry point: invodeAppJSInterface returns the single shared
 * AppJSInterface object, whatever context it receives.
 */
package com.draderia.utils

import android.content.Context
import android.content.Intent
import com.draderia.activity.NearShopTwoActivity

/** What the app offers its pages: [invodeAppJSInterface] hands the interface out. */
object AppContainer {

    fun invodeAppJSInterface(context: Context?) = AppJSInterface

    object AppJSInterface {
        /** 商品页: the near-shop commodities. */
        fun skipCommodityPage(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, NearShopTwoActivity::class.java))
        }
    }
}
