package com.welterex.adapter

import android.widget.ImageView
import com.base.bean.CommonEmptyBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

/**
 * @description 描述  代理佣金订单明细
 */
class AgentCommissionOrderDetailsAdapter(data: List<CommonEmptyBean>) :
    BaseQuickAdapter<CommonEmptyBean, BaseViewHolder>(R.layout.item_agent_commission_order_details, data) {

    /**
     * Fills each row of the agent commission order list with an image and four fixed lines of
     * text: title, order time, spend amount and commission earned. The bean passed to convert is
     * not read.
     */
    override fun convert(helper: BaseViewHolder, item: CommonEmptyBean) {
        // mContext is the context that BaseQuickAdapter holds; GlideHelper loads the image into
        // the row's commodityImageView.
        GlideHelper.loadImage(
            mContext,
            helper.getView<ImageView>(R.id.commodityImageView),
            ""
        )
        helper.setText(R.id.commodityTitleView, "欧舒丹甜蜜樱花沐浴啫喱/身体...")
        helper.setText(R.id.timeTextView, "订单时间：2020-12-20 22:33:16")
        helper.setText(R.id.moneyTextView, "消费金额：¥10.00")
        helper.setText(R.id.commissionTextView, "获得佣金：¥30.00")
    }
}
