package com.ralvevio.activity

/**
 * 商品详情的默认样式(主题 "0",详情样式不是 "2")用的是 RalveVioCommodityDetailTwoActivity 这一页。
 */
typealias RalveVioCommodityDetailActivity = RalveVioCommodityDetailTwoActivity
