/*
 * One product row of the item/list response, with every value kept as a string; prices and
 * distances can be turned into numbers with getDouble, which gives 0.0 for empty text.
 */
package com.travel.bean;

/**
 * 出行商品列表项
 */
public class TravelCommodityListBean {
    public String item_id = "";
    public String title = "";
    public String faceImg = "";
    public String shareText = "";
    public String price = "";
    public String old_price = "";
    public String coupon_price = "";
    public String discount = "";
    public String channelSaleAmount = "";
    public String area = "";
    public String distance = "";
    /** "1" shows the countdown to endTime */
    public String show_end_time = "";
    public String endTime = "";
}
