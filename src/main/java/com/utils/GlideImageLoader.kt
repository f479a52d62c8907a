/*
 * Lets the banner library load each slide through GlideHelper, which skips a null context or view.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * describe：轮播图的图片加载器（Glide）
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        GlideHelper.loadImage(context, imageView, path)
    }
}
