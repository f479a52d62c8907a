package com.base.bean

/**
 * @wiki 功能：tablayout的数据中间层
 */
data class CommonTabLayoutBean(
    var title: String = "",
    var value: String = "",
)
