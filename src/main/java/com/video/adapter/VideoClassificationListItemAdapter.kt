/*
 * BaseQuickAdapter inflates the item layout for each category and calls convert to fill it. The
 * picture goes through GlideHelper, which skips a null context or view.
 */
package com.video.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.video.bean.VideoCategoryBean

/**
 * One child category in a category row's grid: its picture and name.
 */
class VideoClassificationListItemAdapter(data: MutableList<VideoCategoryBean>?) : BaseQuickAdapter<VideoCategoryBean, BaseViewHolder>(
    R.layout.item_video_classification_list_item, data
) {

    override fun convert(holder: BaseViewHolder, bean: VideoCategoryBean) {
        // img is passed to Glide as it is, so it may be a url or a path.
        GlideHelper.loadImage(mContext, holder.getView<ImageView>(R.id.imageView), bean.img)
        holder.setText(R.id.titleTextView, bean.name)
    }
}
