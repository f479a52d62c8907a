/*
 * One coupon in the coupon center. Its shop is reduced to an id, and every value stays a string as
 * received.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 领券中心的一张优惠券
 */
public class CouponCenterDataBean implements Serializable {
    public String id;
    public String price;
    public String title;
    public String time;
    public String received_number;//已领取数量
    public AroundshopBean aroundshop;//所属商家

    public static class AroundshopBean implements Serializable {
        public String id;
    }
}
