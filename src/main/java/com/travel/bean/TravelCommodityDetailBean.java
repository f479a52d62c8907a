/*
 * Holds one travel product's detail as parsed from the item/info request: display text, the HTML
 * body and notes, its sku variants, and string flags that the order form reads.
 */
package com.travel.bean;

import java.util.ArrayList;

/**
 * 出行商品详情；"0" 的 orderShow* / bookingShowAddress 隐藏下单时对应的填写项
 */
public class TravelCommodityDetailBean {
    public String item_id = "";
    public String title = "";
    public String faceImg = "";
    public String shareText = "";
    /** 商品详情 (HTML) */
    public String body = "";
    /** 购买须知 */
    public String attention = "";
    /**
     * Starts as an empty list, so a new instance has no skus rather than null.
     */
    public ArrayList<TravelCommoditySkuBean> sku_list = new ArrayList<>();
    public String show_user_balance = "";
    public String deduct_type = "";
    public String bookingShowAddress = "";
    public String orderShowIdCard = "";
    public String orderShowDate = "";
    public String refund_agree_url = "";
    public String service_agree_url = "";
}
