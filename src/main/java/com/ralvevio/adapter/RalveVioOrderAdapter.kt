/*
 * Binds one order row, and shows only the first item's image and title.
 */
package com.ralvevio.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioOrderListBean
import com.utils.GlideHelper

/**
 * 订单列表:时间、状态、首件商品、件数与金额
 */
class RalveVioOrderAdapter(data: List<RalveVioOrderListBean>) :
    BaseQuickAdapter<RalveVioOrderListBean, BaseViewHolder>(R.layout.item_point_shop_order, data) {
    override fun convert(helper: BaseViewHolder, bean: RalveVioOrderListBean) {
        helper.setText(R.id.timeTextView, bean.createtime)
        helper.setText(R.id.statusTextView, bean.status_lab)
        // For an order with no items this is null, so the image load gets null and the title is
        // blank.
        val first = bean.items.firstOrNull()
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), first?.master_image)
        helper.setText(R.id.commodityTitleView, first?.title ?: "")
        // The count is the number of item lines, not the sum of their number fields; for example,
        // two lines of 3 each show 共2件.
        helper.setText(R.id.totalMoneyView, "共" + bean.items.size + "件 ¥" + bean.money)
    }
}
