/*
 * Reuses the parent's layout, title, display and post helper and changes only the first request:
 * it hides the receive button and asks mycouponinfo by the record id.
 */
package com.draderia.activity

import android.view.View
import com.cyvenia.oem.R

/** 卡券详情 of a coupon the user received (extra shopId: the record's id), with its code; nothing to receive. */
class NearShopMerchantCouponDetailsActivity : NearShopMerchantDetailsCouponDetailsActivity() {

    override fun requestCoupon() {
        findViewById<View>(R.id.receiveTextView)?.visibility = View.GONE
        post("mycouponinfo", mapOf("id" to (intent.getStringExtra("shopId") ?: "")), ::showCoupon)
    }
}
