/*
 * One parsed recharge item, with its prices kept as text. isChecked starts false, so no item is
 * picked until the screen sets one.
 */
package com.telnofen.bean;

/**
 * 余额充值档位：到账 rec_price，售价 pay_price
 */
public class UserRechargeItemsListBean {
    public String id = "";
    public String type_text = "";
    public String rec_price = "";
    public String pay_price = "";
    public boolean isChecked = false;
}
