/*
 * Shows each poster in a row of item_share_poster, with loading done by GlideHelper.
 */
package com.beltara.adapter

import android.widget.ImageView
import com.beltara.bean.SharePosterBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper

/**
 * One poster image a row.
 */
class SharePosterAdapter(data: List<SharePosterBean>) : BaseQuickAdapter<SharePosterBean, BaseViewHolder>(R.layout.item_share_poster, data) {
    override fun convert(helper: BaseViewHolder, bean: SharePosterBean) {
        // mContext is the adapter's context from BaseQuickAdapter. The raw image value goes
        // straight to GlideHelper.
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.posterImage), bean.image)
    }
}
