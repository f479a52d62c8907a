package com.pay.bean

/**
 * 可抵扣项：key 抵扣类型，title 名称，balance 可抵扣金额
 */
data class DeductionListBean(
    var key: String = "",
    var title: String = "",
    var balance: String = "",
    var isChecked: Boolean = false
)
