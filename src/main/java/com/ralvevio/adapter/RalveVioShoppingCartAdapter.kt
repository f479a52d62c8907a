/*
 * Binds one cart row from the row bean and its nested item. The adapter changes no state itself.
 */
package com.ralvevio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioShoppingCartBean
import com.utils.GlideHelper
import com.utils.StringHelper

/**
 * 购物车:勾选、商品、规格、数量加减(勾选与加减交给 OnItemChildClickListener)
 */
class RalveVioShoppingCartAdapter(data: List<RalveVioShoppingCartBean>) :
    BaseQuickAdapter<RalveVioShoppingCartBean, BaseViewHolder>(R.layout.item_point_shop_shopping_cart, data) {
    override fun convert(helper: BaseViewHolder, bean: RalveVioShoppingCartBean) {
        // The tick icon is redrawn from choiceState on every bind, so a click handler must flip
        // that flag and notify the adapter before the icon changes.
        helper.getView<ImageView>(R.id.choiceImageView).setImageResource(
            if (bean.choiceState) R.mipmap.shopping_cart_choice_image_checked else R.mipmap.shopping_cart_choice_image_normal)
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImageView), bean.item.master_image)
        helper.setText(R.id.commodityTitleView, bean.item.title)
        helper.setText(R.id.specificationNameView, bean.itemspecification_text)
        helper.setText(R.id.commodityPriceView, StringHelper.getBalanceString5(mContext, bean.item.price, bean.item.score, bean.item.exchange_balance, bean.item.balance))
        // number is a String, so setText takes it as text and not as a resource id.
        helper.setText(R.id.numberTextView, bean.number)
        // Registering these ids routes taps on the tick, plus and minus views to the list's
        // OnItemChildClickListener, which tells them apart by view id.
        helper.addOnClickListener(R.id.choiceImageView, R.id.addImageView, R.id.reduceImageView)
    }
}
