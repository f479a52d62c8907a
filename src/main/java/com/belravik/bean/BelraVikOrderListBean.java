/*
 * Every field is a string defaulting to "", so an order whose status is unset matches none of the
 * four values.
 */
package com.belravik.bean;

import java.io.Serializable;

/**
 * 一条充值订单：status 为 wait（待支付）、rec（充值中）、success、error（api_msg 是失败原因），
 * status_msg 是它的文字
 */
public class BelraVikOrderListBean implements Serializable {
    public String order_number = "";
    public String title = "";
    public String price = "";
    public String old_price = "";
    public String status = "";
    public String status_msg = "";
    public String api_msg = "";
    public String createtime = "";
}
