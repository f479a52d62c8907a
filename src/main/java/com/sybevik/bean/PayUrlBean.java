/*
 * Carries one slow-charge order's fields as strings. The constructor sets them all, and they stay
 * public and writable.
 */
package com.sybevik.bean;

/**
 * 慢充下单：档位 id，充值类型（"2" 慢充），数量，充值号码，支付金额
 */
public class PayUrlBean {
    public String id;
    public String type;
    public String num;
    public String mobile;
    public String money;

    public PayUrlBean(String id, String type, String num, String mobile, String money) {
        this.id = id;
        this.type = type;
        this.num = num;
        this.mobile = mobile;
        this.money = money;
    }
}
