/*
 * Binds each BelraVikAllClassBean to a category row: img is loaded through GlideHelper into
 * imageImageView, class_name becomes the title and tips the subtitle.
 */
package com.belravik.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.belravik.bean.BelraVikAllClassBean

/**
 * 全部分类列表
 */
class BelraVikAllClassificationListAdapter(data: List<BelraVikAllClassBean>?) : BaseQuickAdapter<BelraVikAllClassBean, BaseViewHolder>(R.layout.item_video_recharge_all_classification_list, data) {

    /**
     * Called for each row as it is shown, and rows are recycled, so every field is rewritten each
     * time.
     */
    override fun convert(holder: BaseViewHolder, bean: BelraVikAllClassBean) {
        GlideHelper.loadImage(mContext, holder.getView<ImageView>(R.id.imageImageView), bean.img)
        holder.setText(R.id.titleTextView, bean.class_name)
        holder.setText(R.id.subTitleText, bean.tips)
    }
}
