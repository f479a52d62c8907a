/*
 * Binds a ControlBean to a row with an icon view and a title view. Subclasses only choose the row
 * layout, which must hold both ids.
 */
package com.telrozo.adapter

import android.text.TextUtils
import com.base.bean.ControlBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

/**
 * A row of one control of a DIY block: its picture (type_arg.ico) and its label (btn_value, else
 * its name). The blocks' adapters differ by their row layout.
 */
open class ControlItemAdapter(layoutResId: Int, data: List<ControlBean>?) : BaseQuickAdapter<ControlBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: ControlBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.iconImageView), bean.type_arg?.ico)
        val label = bean.type_arg?.btn_value
        // An empty or missing btn_value falls back to the control's name, including when type_arg
        // itself is null.
        helper.setText(R.id.titleTextView, if (TextUtils.isEmpty(label)) bean.name else label)
    }
}
