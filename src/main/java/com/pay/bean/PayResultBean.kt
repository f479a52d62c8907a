package com.pay.bean

/**
 * 支付弹窗的选择结果：支付渠道与抵扣项
 */
data class PayResultBean(
    var payType: String = "",
    var payName: String = "",
    var deductionName: String = "",
    var deductionBalance: String = "",
    var deductionType: String = ""
)
