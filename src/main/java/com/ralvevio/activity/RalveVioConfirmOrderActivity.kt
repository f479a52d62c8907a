package com.ralvevio.activity

/**
 * 主题 "0" 的确认订单:与 RalveVioConfirmOrderTwoActivity 是同一页(收货地址、下单、支付)。
 */
typealias RalveVioConfirmOrderActivity = RalveVioConfirmOrderTwoActivity
