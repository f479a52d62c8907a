/*
 * Fills each deduction row with the entry's title and balance. It also shows a checked or
 * unchecked mark based on the entry's isChecked flag.
 */
package com.pay.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.pay.bean.DeductionListBean
import com.utils.GlideHelper

class DeductionListAdapter(data: MutableList<DeductionListBean>) :
        BaseQuickAdapter<DeductionListBean, BaseViewHolder>(R.layout.item_deduction_list, data) {
    override fun convert(helper: BaseViewHolder, bean: DeductionListBean) {
        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.priceTextView, bean.balance)
        // Both branches reload the mark on every bind, so a recycled row never shows the previous
        // entry's state. A change to isChecked appears only after the row is bound again.
        helper.getView<ImageView>(R.id.choiceImageView).run {
            if (bean.isChecked) {
                GlideHelper.loadImage(mContext, this, R.mipmap.pay_image_checked)
            } else {
                GlideHelper.loadImage(mContext, this, R.mipmap.pay_image_normal)
            }
        }
    }
}
