/*
 * Binds a video summary to a grid cell: a cover image whose height is scaled to screen width, the
 * title, a price with a currency sign, and a status badge whose text and background come from
 * free_type.
 */
package com.video.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.utils.GlobalData
import com.video.bean.VideoListBean

class VideoGridAdapter(data: MutableList<VideoListBean>?) : BaseQuickAdapter<VideoListBean, BaseViewHolder>(
    R.layout.item_video_grid, data
) {

    override fun convert(helper: BaseViewHolder, bean: VideoListBean) {

        val videoImageView = helper.getView<ImageView>(R.id.videoImageView)
        // Copies the image's current params so its other layout settings stay while only the
        // height changes.
        val mLayoutParams = FrameLayout.LayoutParams(videoImageView?.layoutParams!!)
        val data = GlobalData.getInstance().screenData
        // Height follows screen width, so on a 1080-pixel-wide screen it is 1080 * 189 / 750 = 272
        // after integer division.
        mLayoutParams.height = data.getScreenWidth() * 189 / 750
        videoImageView.setLayoutParams(mLayoutParams)

        GlideHelper.loadImage(mContext,videoImageView,bean.cover)

        helper.setText(R.id.titleTextView, bean.title)
        helper.setText(R.id.priceTextView, "¥"+bean.price)
        val statusTextView = helper.getView<TextView>(R.id.statusTextView)
        // Only "free" and "purchased" get their own label. Any other value, including an unknown
        // one, falls to the paid label and background, so both whens must list the same keys to
        // stay matched.
        statusTextView?.text = when (bean.free_type) {
            "free" -> "免费"
            "purchased" -> "已购"
            else -> "付费"
        }
        statusTextView?.setBackgroundResource(when (bean.free_type) {
            "free" -> R.drawable.video_status_bg_6bd675
            "purchased" -> R.drawable.video_status_bg_ff963d
            else -> R.drawable.video_status_bg_ff524e
        })
    }
}
