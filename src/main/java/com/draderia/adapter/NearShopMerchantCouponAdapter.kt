/*
 * Binds coupons, whether a shop's or ones the user received, to the shared title-summary row.
 */
package com.draderia.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopMyCouponDataBean

/** A coupon row: its title and amount, then shop, condition, term and state. */
class NearShopMerchantCouponAdapter(data: List<NearShopMyCouponDataBean>) :
    BaseQuickAdapter<NearShopMyCouponDataBean, BaseViewHolder>(R.layout.item_title_summary, data) {
    override fun convert(helper: BaseViewHolder, bean: NearShopMyCouponDataBean) {
        helper.setText(R.id.titleTextView, "${bean.title} ¥${bean.money}")
        // Empty parts are left out so no double gaps appear; with only a shop name and an end
        // time, the summary reads "name  end_time".
        helper.setText(R.id.summaryTextView, listOf(bean.shop_name, bean.condition, bean.end_time, bean.status_text).filter { it.isNotEmpty() }.joinToString("  "))
    }
}
