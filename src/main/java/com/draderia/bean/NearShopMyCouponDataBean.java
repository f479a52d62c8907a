/*
 * Both the coupon list adapter and the coupon details screen read this bean; code appears only on
 * the details screen, and status_text only in the list.
 */
package com.draderia.bean;

/**
 * A coupon of a shop, or one the user received: its record id, shop, amount, condition, term and
 * the code shown at the counter.
 */
public class NearShopMyCouponDataBean {
    public String id = "";
    public String shop_id = "";
    public String shop_name = "";
    public String title = "";
    public String money = "";
    public String condition = "";
    public String end_time = "";
    public String status_text = "";
    public String code = "";
}
