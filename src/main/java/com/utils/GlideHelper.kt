/*
 * Thin Glide wrappers that skip the load when the context or the view is null, so callers need no
 * checks of their own.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * describe：Glide 图片加载
 */
object GlideHelper {

    /** Loads an image url, path or drawable resource id into the view. */
    fun loadImage(context: Context?, imageView: ImageView?, url: Any?) {
        if (context == null || imageView == null) return
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops when
        // an Activity context is destroyed.
        Glide.with(context).load(url).into(imageView)
    }

    /** Loads the image cropped to a circle. */
    fun setRoundPicture(context: Context?, imageView: ImageView?, url: Any?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
