package com.beltara.fragment

/**
 * 提现（api/distribution/withdrawal）
 */
class WithdrawalRootFragment : BeltaraFormRootFragment("提现", "api/distribution/withdrawal", "money" to "请输入提现金额")
