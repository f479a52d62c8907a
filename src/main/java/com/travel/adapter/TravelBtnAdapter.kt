/*
 * Binds each TravelHomeClassListBean to a button row. GlideHelper loads the bean's img into
 * iconImageView, and name fills titleTextView; no child click ids are registered here.
 */
package com.travel.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.travel.bean.TravelHomeClassListBean
import com.utils.GlideHelper

class TravelBtnAdapter(data: List<TravelHomeClassListBean>) :
        BaseQuickAdapter<TravelHomeClassListBean, BaseViewHolder>(R.layout.item_travel_btn, data) {
    override fun convert(helper: BaseViewHolder, bean: TravelHomeClassListBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.iconImageView), bean.img)
        helper.setText(R.id.titleTextView, bean.name)

    }
}
