/*
 * Top-up amount with a selection flag that starts false.
 */
package com.landalix.bean;

/**
 * 一个充值面额；isChecked 为列表中的选中状态
 */
public class OilCardRechargeListBean {
    public String id = "";
    public String oil_balance = "";
    public boolean isChecked;
}
