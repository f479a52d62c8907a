/*
 * Lets ImageShowPickerView leave image loading to the caller, who fills imageView from path.
 */
package com.imagepicker

import android.content.Context
import android.widget.ImageView

/**
 * describe：图片选择控件的图片加载器
 */
interface ImageLoaderInterface {
    fun displayImage(context: Context, path: String?, imageView: ImageView)
}
