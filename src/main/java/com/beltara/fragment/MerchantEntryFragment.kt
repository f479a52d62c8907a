package com.beltara.fragment

/**
 * 商家入驻申请（api/aroundshop/apply）
 */
class MerchantEntryFragment : BeltaraFormRootFragment("商家入驻", "api/aroundshop/apply",
    "shop_name" to "请输入店铺名称", "name" to "请输入联系人", "mobile" to "请输入联系电话")
