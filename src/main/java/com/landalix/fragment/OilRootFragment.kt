package com.landalix.fragment

/**
 * 加油的根页面（底部栏 "oil_view"、OilActivity）：就是 OilTwoRootFragment，不带参数时隐藏返回、标题"优惠加油"、通道一为本地列表
 */
typealias OilRootFragment = OilTwoRootFragment
