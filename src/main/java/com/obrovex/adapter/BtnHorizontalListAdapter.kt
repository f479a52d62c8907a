/*
 * Binds each ControlBean to a horizontal list row with its icon and title, and draws a divider
 * under every row except the last.
 */
package com.obrovex.adapter

import android.view.View
import android.widget.ImageView
import com.base.bean.ControlBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.GlideHelper

class BtnHorizontalListAdapter(data: List<ControlBean>) : BaseQuickAdapter<ControlBean, BaseViewHolder>(R.layout.item_btn_horizontal_list, data) {
    override fun convert(helper: BaseViewHolder, bean: ControlBean) {
        val iconImageView = helper.getView(R.id.iconImageView) as ImageView
        GlideHelper.loadImage(mContext, iconImageView, bean.type_arg.ico)
        helper.setText(R.id.titleTextView, bean.type_arg.btn_value)

        val bottomLine = helper.getView<View>(R.id.bottomLineView)
        // With 3 items, positions 0 and 1 show the divider and position 2 hides it. Visibility is
        // set in both branches so that a reused view does not keep a stale state.
        if(helper.layoutPosition == data.size-1) {
            goneViews(bottomLine)
        } else {
            showViews(bottomLine)
        }
    }


}
