/*
 * One recharge order as strings. Each field defaults to empty, so a missing field reads as ""
 * rather than null.
 */
package com.sybevik.bean;

import java.io.Serializable;

/**
 * 话费充值订单：status 为 "wait" 时待支付
 */
public class QsOrderListBean implements Serializable {
    public String order_number = "";
    public String title = "";
    public String price = "";
    public String createtime = "";
    public String pay_type_text = "";
    public String status = "";
    public String status_text = "";
}
