package com.utils

import com.zhihu.matisse.engine.ImageEngine

/**
 * describe：图片选择使用的图片加载引擎（Glide）
 */
class MyGlideEngine : ImageEngine
