/*
 * Binds each ControlBean to a grid cell: the icon is loaded through GlideHelper, the title gets
 * its text and an optional colour, and a corner label appears only when its text is non-empty.
 * Colour strings go through Color.parseColor, and a malformed value is printed and ignored.
 */
package com.obrovex.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.base.bean.ControlBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.GlideHelper

class BtnGridListAdapter(data: List<ControlBean>?) : BaseQuickAdapter<ControlBean, BaseViewHolder>(R.layout.item_btn_grid_list, data) {

    override fun convert(helper: BaseViewHolder, bean: ControlBean) {
        val iconImageView = helper.getView(R.id.iconImageView) as ImageView
        GlideHelper.loadImage(mContext, iconImageView, bean.type_arg.ico)

        val titleTextView = helper.getView(R.id.titleTextView) as TextView?
        titleTextView?.text = bean.type_arg.btn_value
        // Color.parseColor throws IllegalArgumentException for an unknown format. The catch leaves
        // the title with whatever colour it had before.
        try {
            if (bean.type_arg.btn_label_color != null) {
                titleTextView?.setTextColor(Color.parseColor(bean.type_arg.btn_label_color))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty label such as "" hides the view, while any non-empty text such as "NEW" shows
        // it. Both branches set the visibility explicitly because the view holder may be reused.
        val labelTextView = helper.getView(R.id.labelTextView) as TextView?
        if (bean.type_arg.corner_marker_label != null && !TextUtils.isEmpty(bean.type_arg.corner_marker_label)) {
            labelTextView?.text = bean.type_arg.corner_marker_label
            try {
                // A null or malformed corner_marker_color throws, and the throw is caught. The
                // label is still shown, just without the new colour.
                labelTextView?.setTextColor(Color.parseColor(bean.type_arg.corner_marker_color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showViews(labelTextView)
        } else {
            goneViews(labelTextView)
        }
    }
}
