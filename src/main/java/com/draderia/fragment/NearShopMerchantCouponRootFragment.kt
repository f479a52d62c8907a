package com.draderia.fragment

/** 领取记录 (aroundshop_mycoupon_view): the coupons the user received. */
typealias NearShopMerchantCouponRootFragment = NearShopMyCouponRootFragment
