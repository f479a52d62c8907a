/*
 * Draws one entry of the category title column, switching between a selected and an unselected
 * look based on bean.isChecked. The owning screen sets the flag and then refreshes this adapter;
 * convert only reads it.
 */
package com.video.adapter

import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.video.bean.VideoCategoryBean

class VideoClassificationTitleAdapter(data: MutableList<VideoCategoryBean>?) : BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(
    R.layout.item_video_classification_title, data
) {

    override fun convert(holder: BaseViewHolder, bean: VideoCategoryBean) {
        val rootLayout = holder.getView<LinearLayout>(R.id.rootLayout)
        val lineView = holder.getView<View>(R.id.lineView)
        val titleTextView = holder.getView<TextView>(R.id.titleTextView)

        titleTextView?.text = bean.name
        // Both branches set the background, the line's visibility and the text color, so a
        // recycled row never keeps the styling of a previous item.
        if (bean.isChecked) {
            rootLayout?.setBackgroundColor(ColorHelper.getColor(mContext,R.color.white))
            lineView.showViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.videoMainColor))
        }else{
            rootLayout?.setBackgroundColor(ColorHelper.getColor(mContext,R.color.gray_F5))
            lineView.goneViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext,R.color.black_3))
        }
    }
}
