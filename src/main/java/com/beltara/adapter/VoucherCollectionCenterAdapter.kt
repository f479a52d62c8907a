package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.beltara.bean.CouponCenterDataBean

/**
 * Binds coupon center entries; price, title and time are shown as given, with no formatting here.
 */
class VoucherCollectionCenterAdapter(data: List<CouponCenterDataBean>):BaseQuickAdapter<CouponCenterDataBean,BaseViewHolder>(R.layout.item_voucher_collection_center,data) {
    override fun convert(holper: BaseViewHolder, bean: CouponCenterDataBean) {
        holper.setText(R.id.priceTextView,bean.price)
        holper.setText(R.id.titleTextView,bean.title)
        holper.setText(R.id.timeTextView,bean.time)
        // The received count is appended straight after the label, e.g. 12 gives "已领取12".
        holper.setText(R.id.numberTextView,"已领取"+bean.received_number)
    }
}
