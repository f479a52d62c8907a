/*
 * Fills grid cells for BelraVikListBean items with an image, title, price and underlined original
 * price, sizing each image from the screen width.
 */
package com.belravik.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.utils.DensityHelper
import com.utils.GlideHelper
import com.utils.GlobalData
import com.belravik.bean.BelraVikListBean

/**
 * 列表-大分类项目商品-gridView
 */
class BelraVikListGridAdapter(data: List<BelraVikListBean>?) : BaseQuickAdapter<BelraVikListBean, BaseViewHolder>(R.layout.item_video_recharge_list_grid, data) {

    override fun convert(helper: BaseViewHolder, bean: BelraVikListBean) {
        var imageView = helper.getView<ImageView>(R.id.imageView)
        // Copies the existing layout params so that only the height changes.
        val params = LinearLayout.LayoutParams(imageView?.layoutParams)
        // Height is half the screen width minus 35dp; on a screen 1080 px wide at 3x density this
        // gives 540 - 105 = 435 px.
        params.height = GlobalData.getInstance().screenData.screenWidth / 2 - DensityHelper.dp2px(35)
        imageView?.layoutParams = params
        GlideHelper.loadImage(mContext, imageView, bean.backimage)

        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.nowPriceText, "¥" + bean.price)
        helper.getView<TextView>(R.id.oldPriceText)?.let {
            setUnderLine(it)
            it.text = "原价:¥" + bean.old_price
        }
    }
}
