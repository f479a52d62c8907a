/*
 * One purchasable variant of a product; selectState is the only field that is not filled from the
 * server.
 */
package com.travel.bean;

/**
 * 出行商品规格；selectState 为界面上的选中状态
 */
public class TravelCommoditySkuBean {
    public String sku_id = "";
    public String subTitle = "";
    public String price = "";
    public String old_price = "";
    public String coupon_price = "";
    public String stock = "";
    public boolean selectState = false;
}
