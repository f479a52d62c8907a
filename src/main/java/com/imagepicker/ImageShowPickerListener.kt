/*
 * Receives ImageShowPickerView's taps. delOnClickListener fires after the removal, so its
 * remainNum already counts the freed slot.
 */
package com.imagepicker

/**
 * describe：图片选择控件的点击回调；remainNum 为还能添加的图片数
 */
interface ImageShowPickerListener {
    fun picOnClickListener(list: List<ImageShowPickerBean>, position: Int, remainNum: Int)
    fun addOnClickListener(remainNum: Int)
    fun delOnClickListener(position: Int, remainNum: Int)
}
