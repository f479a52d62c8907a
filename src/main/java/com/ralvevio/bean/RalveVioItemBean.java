/*
 * One commodity row shared by lists, carts and orders. Every field is a string that defaults to
 * empty, and the class is Serializable so it can be carried inside RalveVioConfirmOrderBean.
 */
package com.ralvevio.bean;

import java.io.Serializable;

/**
 * 积分商城商品(列表、热兑、购物车、订单行);number 与 specificationName 由确认订单时填入
 */
public class RalveVioItemBean implements Serializable {
    public String id = "";
    public String title = "";
    public String master_image = "";
    /**
     * price, score, exchange_balance and balance stay strings, and the adapters format them
     * together through StringHelper.getBalanceString5.
     */
    public String price = "";
    public String score = "";
    public String exchange_balance = "";
    public String balance = "";
    public String old_price = "";
    public String sales = "";
    public String stock = "";
    public String freight = "";
    public String freight_type = "";
    public String share_string = "";
    public String full_price = "";
    public String full_reduce_text = "";
    public String full_reduce_filed = "";
    public String full_reduce_type = "";
    public String reduce_price = "";
    public String number = "";
    public String specificationName = "";
}
