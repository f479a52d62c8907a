/*
 * One fuel order row; every field starts as an empty string.
 */
package com.landalix.bean;

/**
 * 一笔加油订单
 */
public class OilOrderListItemBean {
    public String order_id = "";
    public String gas_name = "";
    public String oil_name = "";
    public String pay_price = "";
    public String createtime = "";
    public String order_status_text = "";
}
