package com.ralvevio.fragment

/**
 * 商品详情的默认样式(主题 "0",详情样式不是 "2")用的是 RalveVioCommodityDetailTwoRootFragment 这一页。
 */
typealias RalveVioCommodityDetailRootFragment = RalveVioCommodityDetailTwoRootFragment
