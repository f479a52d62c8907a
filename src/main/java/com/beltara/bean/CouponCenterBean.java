/*
 * One page of coupon center data: its list of coupons starts out empty rather than null.
 */
package com.beltara.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 领券中心一页(api/aroundshopcoupon/center)
 */
public class CouponCenterBean implements Serializable {
    public List<CouponCenterDataBean> data = new ArrayList<>();
}
