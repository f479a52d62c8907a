/*
 * Binds each ItemClassBean to a category title chip styled from isChecked. A checked chip gets
 * white text on a main-colour rounded fill, and an unchecked one gets black_3 text on a gray
 * rounded frame.
 */
package com.telrozo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.telrozo.bean.ItemClassBean
import com.utils.ColorHelper

class WechatMomentsCopyWritingTitleAdapter(data: List<ItemClassBean>?
):BaseQuickAdapter<ItemClassBean,BaseViewHolder>(R.layout.item_we_chat_moments_copy_writing_title,data) {
    override fun convert(helper: BaseViewHolder, bean: ItemClassBean) {
        val view = helper.getView<TextView>(R.id.titleTextView)
        view?.text = bean.title
        // Both branches set the text colour and the background, so a recycled chip never keeps the
        // previous row's selected look.
        if (bean.isChecked) {
            view?.setTextColor(ColorHelper.getColor(mContext, R.color.white))
            view?.setBackgroundResource(R.drawable.fillet_bg_main_color)
        }else{
            view?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
            view?.setBackgroundResource(R.drawable.fillet_fram_bg_gray_6)
        }
    }
}
