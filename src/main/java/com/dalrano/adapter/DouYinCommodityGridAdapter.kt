/*
 * Renders DouYinCommodityListBean items as grid cards. Each bind sizes the image from the screen
 * width, loads item_pic, and fills the title, price, sales and shop fields. The commission row
 * appears only for enabled items.
 */
package com.dalrano.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.bean.DouYinCommodityListBean
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.CommodityImageHelper
import com.utils.DensityHelper
import com.utils.GlideHelper
import com.utils.GlobalData

class DouYinCommodityGridAdapter(data: List<DouYinCommodityListBean>) : BaseQuickAdapter<DouYinCommodityListBean, BaseViewHolder>(R.layout.item_dou_yin_commodity_grid, data) {

    override fun convert(helper: BaseViewHolder, bean: DouYinCommodityListBean) {
        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        // Copies the current layout params so the other settings stay as they are and only the
        // height changes.
        val linearParams = LinearLayout.LayoutParams(commodityImageView?.layoutParams!!)
        // The height is half the screen width minus dp2px(35). For example, a 1080-pixel screen
        // with dp2px(35) returning 105 gives 540 - 105 = 435 pixels.
        linearParams.height = GlobalData.getInstance().screenData.screenWidth / 2 - DensityHelper.dp2px(35)
        commodityImageView.layoutParams = linearParams
        GlideHelper.loadImage(mContext, commodityImageView, bean.item_pic)

        helper.setText(R.id.commodityTitleView, CommodityImageHelper.setCommodityLeftImage(mContext, "douYin", bean.itemtitle))
        helper.setText(R.id.commodityPriceView, bean.end_price)
        val shareEarnLayout = helper.getView<LinearLayout>(R.id.shareEarnLayout)
        // With the literal on the left the check is null-safe: null, "0" or any other value takes
        // the else branch and hides the commission layout.
        if ("1" == bean.is_open_dycommission) {
            helper.setText(R.id.shareEarnView, "¥" + bean.commission_balance)
            shareEarnLayout.showViews()
        } else {
            shareEarnLayout.inVisibleViews()
        }
        helper.setText(R.id.saleNumberView, "已售" + bean.sales)
        helper.setText(R.id.shopNameView, bean.shop_name)
    }
}
