/*
 * Renders the selectable product list: each BelraVikDetailBean shows its image, title, current
 * price, underlined old price and sales count, and its isChecked flag switches the row between the
 * checked and normal backgrounds and shows or hides the check mark. Selection state lives in the
 * beans, so changing it means updating isChecked and then refreshing the adapter.
 */
package com.belravik.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.belravik.bean.BelraVikDetailBean

/**
 * 已选商品界面-商品列表
 */
class BelraVikCommodityListAdapter(data: List<BelraVikDetailBean>?) : BaseQuickAdapter<BelraVikDetailBean, BaseViewHolder>(R.layout.item_video_recharge_commodity_list, data) {

    override fun convert(helper: BaseViewHolder, bean: BelraVikDetailBean) {
        val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
        val checkImageView = helper.getView<ImageView>(R.id.checkImageView)
        // Both branches set the background and the check mark's visibility, because a recycled row
        // may still show the other state.
        if (bean.isChecked) {
            rootLayout?.setBackgroundResource(R.drawable.video_recharge_commodity_list_bg_checked)
            showViews(checkImageView)
        } else {
            rootLayout?.setBackgroundResource(R.drawable.video_recharge_commodity_list_bg_normal)
            goneViews(checkImageView)
        }

        val imageView = helper.getView<ImageView>(R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.backimage)
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.priceTextView, "¥" + bean.price)
        helper.getView<TextView>(R.id.oldPriceText)?.let {
            setUnderLine(it)
            it.text = "¥" + bean.old_price
        }
        helper.setText(R.id.saleNumberText, "销量：" + bean.buy_num)
    }
}
