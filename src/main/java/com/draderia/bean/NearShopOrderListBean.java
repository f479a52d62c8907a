/*
 * Holds one order row as text fields that all start empty; all_price is kept exactly as the server
 * writes it.
 */
package com.draderia.bean;

/**
 * A near-shop order of the list.
 */
public class NearShopOrderListBean {
    public String order_id = "";
    public String shop_name = "";
    public String title = "";
    public String all_price = "";
    public String status_text = "";
    public String createtime = "";
}
