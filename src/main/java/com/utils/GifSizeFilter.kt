package com.utils

import com.zhihu.matisse.filter.Filter

/**
 * describe：图片选择的尺寸限制：最小宽高（像素）与最大文件大小（字节）
 */
class GifSizeFilter(val minWidth: Int, val minHeight: Int, val maxSize: Int) : Filter()
