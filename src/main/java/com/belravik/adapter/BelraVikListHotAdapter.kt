/*
 * Binds hot-recharge BelraVikListBean items into list rows: backimage is loaded through
 * GlideHelper, the title is set, the price gets a ¥ prefix, and old_price is shown with the
 * underline from setUnderLine.
 */
package com.belravik.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.belravik.bean.BelraVikListBean

/**
 * 列表-热门充值商品-recyclerview
 */
class BelraVikListHotAdapter(data: List<BelraVikListBean>?) : BaseQuickAdapter<BelraVikListBean, BaseViewHolder>(R.layout.item_video_recharge_list_hot, data) {

    override fun convert(helper: BaseViewHolder, bean: BelraVikListBean) {
        // The image is not resized here, so its size comes from the item layout.
        var imageView = helper.getView<ImageView>(R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.backimage)

        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.nowPriceText, "¥" + bean.price)
        // The let skips the old price when the holder returns no oldPriceText view.
        helper.getView<TextView>(R.id.oldPriceText)?.let {
            setUnderLine(it)
            it.text = "¥" + bean.old_price
        }
    }
}
