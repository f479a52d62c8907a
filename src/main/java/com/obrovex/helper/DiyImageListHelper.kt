/*
 * setImageListHeight sizes a row from the screen width. getImageList binds each ImageView to the
 * control at the same index: it loads that control's ico with Glide and sends taps to
 * CommonClickHelper as "image_list" with that index.
 */
package com.obrovex.helper

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.base.bean.LayoutBean
import com.utils.CommonClickHelper
import com.utils.GlideHelper
import com.utils.GlobalData

/**
 * describe：自定义页面的图片列表：按比例设高度，依次显示各图片并处理点击
 */
object DiyImageListHelper {

    /** Height for a full-width row drawn height:width, e.g. 220:750. */
    fun setImageListHeight(view: View?, height: Int, width: Int) {
        val params = view?.layoutParams ?: return
        // This is integer math: a screen 1080 px wide at 220:750 gives 1080*220/750 = 316 px, with
        // the fraction dropped.
        params.height = GlobalData.getInstance().screenData.screenWidth * height / width
        view.layoutParams = params
    }

    /** Shows the block's control i's image in imageViews[i]; a tap opens what that control names. */
    fun getImageList(context: Context?, bean: LayoutBean?, vararg imageViews: ImageView?) {
        val controls = bean?.type_arg?.control ?: return
        imageViews.forEachIndexed { i, imageView ->
            val control = controls.getOrNull(i) ?: return@forEachIndexed
            GlideHelper.loadImage(context, imageView, control.type_arg?.ico)
            imageView?.setOnClickListener {
                CommonClickHelper.commonClickListener(context, "image_list", i, bean)
            }
        }
    }
}
