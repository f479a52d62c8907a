package com.draderia.activity

/** 领取记录 / 我的卡券 (extra title): the coupons the user received, as NearShopMyCouponActivity shows them. */
typealias NearShopMerchantCouponActivity = NearShopMyCouponActivity
