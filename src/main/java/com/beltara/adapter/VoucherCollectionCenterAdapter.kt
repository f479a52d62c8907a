/*
 * Fills one coupon-centre row from CouponCenterDataBean, with price, title and time shown as they
 * are.
 */
package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.beltara.bean.CouponCenterDataBean

class VoucherCollectionCenterAdapter(data: List<CouponCenterDataBean>):BaseQuickAdapter<CouponCenterDataBean,BaseViewHolder>(R.layout.item_voucher_collection_center,data) {
    override fun convert(helper: BaseViewHolder, bean: CouponCenterDataBean) {
        helper.setText(R.id.priceTextView,bean.price)
        helper.setText(R.id.titleTextView,bean.title)
        helper.setText(R.id.timeTextView,bean.time)
        // The claimed count follows the label with no separator; for example, 12 shows directly
        // after the label.
        helper.setText(R.id.numberTextView,"已领取"+bean.received_number)
    }
}
