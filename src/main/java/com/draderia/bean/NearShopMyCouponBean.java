/*
 * Wraps one answer's list of coupon beans, and the list starts empty.
 */
package com.draderia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's coupons.
 */
public class NearShopMyCouponBean {
    public List<NearShopMyCouponDataBean> data = new ArrayList<>();
}
