/*
 * One parsed recharge record; every field, rec_price included, is text and starts empty.
 */
package com.telnofen.bean;

/**
 * 余额充值记录：rec_type 为 money / score / exchange_balance
 */
public class UserRechargeLogsBean {
    public String title = "";
    public String rec_type = "";
    public String rec_price = "";
    public String createtime = "";
    public String pay_title = "";
}
