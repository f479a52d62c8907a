package com.imagepicker

/**
 * describe：图片选择控件中的一张图片
 */
abstract class ImageShowPickerBean {
    /** The image's url or path. */
    abstract val imageShowPickerUrl: String?
}
