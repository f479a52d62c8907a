/*
 * Fills each payment-method row with an icon, a name and a checked or unchecked mark. The mark
 * follows the item's isChecked flag.
 */
package com.pay.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.pay.bean.PayListBean
import com.utils.GlideHelper

class PayListAdapter(data: MutableList<PayListBean>) :
        BaseQuickAdapter<PayListBean, BaseViewHolder>(R.layout.item_pay_list, data) {
    override fun convert(helper: BaseViewHolder, bean: PayListBean) {
        helper.getView<ImageView>(R.id.iconImageView).run {
            // The pay_ico value goes straight to the image loader, so whatever form the bean holds
            // decides where the icon comes from.
            GlideHelper.loadImage(mContext, this, bean.pay_ico)
        }
        helper.setText(R.id.titleTextView, bean.pay_name)
        helper.getView<ImageView>(R.id.choiceImageView).run {
            // Both branches set the mark on every bind, so a reused row never keeps the previous
            // item's selection. Changing isChecked takes effect only when the row is bound again.
            if (bean.isChecked) {
                GlideHelper.loadImage(mContext, this, R.mipmap.pay_image_checked)
            } else {
                GlideHelper.loadImage(mContext, this, R.mipmap.pay_image_normal)
            }
        }
    }
}
