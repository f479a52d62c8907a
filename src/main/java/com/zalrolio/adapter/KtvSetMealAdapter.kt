/*
 * Binds each set-meal option: a checked or unchecked image from choiceState, the title, the ¥
 * price and the description. It also shows an old price styled by setUnderLine, then logs the
 * title.
 */
package com.zalrolio.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.zalrolio.bean.KtvSetMealBean
import com.utils.LogHelper

class KtvSetMealAdapter(data: List<KtvSetMealBean>) :
    BaseQuickAdapter<KtvSetMealBean, BaseViewHolder>(R.layout.item_ktv_set_meal, data) {
    override fun convert(helper: BaseViewHolder, bean: KtvSetMealBean) {
        val choiceImageView: ImageView? = helper.getView(R.id.choiceImageView)
        // The image is set in both branches so a recycled row does not keep another row's check
        // mark.
        if (bean.choiceState) {
            choiceImageView?.setImageResource(R.mipmap.image_checked)
        } else {
            choiceImageView?.setImageResource(R.mipmap.image_normal)
        }
        helper.setText(R.id.commodityTitleView, bean.title)
        helper.setText(R.id.commodityPriceView, "¥${bean.price}")
        helper.setText(R.id.contentTextView, bean.content)

        helper.getView<TextView>(R.id.commodityOldPrice)?.let { commodityOldPrice ->
            commodityOldPrice.text = "¥${bean.old_price}"
            commodityOldPrice.setUnderLine()
        }

        // Runs on every bind, so scrolling repeats this log entry for each rebound row.
        LogHelper.i("data===","===bean.title===${bean.title}")
    }
}
