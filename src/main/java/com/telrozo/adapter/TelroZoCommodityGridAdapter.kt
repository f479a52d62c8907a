/*
 * Binds a TypeArgBean's ico and title to a row with icon and title views. The class is open and
 * takes the layout as a parameter, so TelroZoCommodityHorizontalAdapter reuses this binding with
 * its own row layout.
 */
package com.telrozo.adapter

import com.base.bean.TypeArgBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

/** The mall's commodities in two columns: picture (ico) and title. */
open class TelroZoCommodityGridAdapter(data: List<TypeArgBean>?, layoutResId: Int = R.layout.item_telro_zo_grid) :
    BaseQuickAdapter<TypeArgBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, bean: TypeArgBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.iconImageView), bean.ico)
        helper.setText(R.id.titleTextView, bean.title)
    }
}
