/*
 * Lets the image picker draw its thumbnails: each path, which may be null, goes to GlideHelper
 * unchanged along with the target view.
 */
package com.beltara.utils

import android.content.Context
import android.widget.ImageView
import com.imagepicker.ImageLoaderInterface
import com.utils.GlideHelper

/**
 * 图片选择控件的图片加载器(Glide)
 */
class Loader : ImageLoaderInterface {
    override fun displayImage(context: Context, path: String?, imageView: ImageView) {
        GlideHelper.loadImage(context, imageView, path)
    }
}
