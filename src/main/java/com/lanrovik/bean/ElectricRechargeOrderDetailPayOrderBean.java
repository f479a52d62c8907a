/*
 * The payment summary nested in an order detail: price, paid price, payment type, status and
 * payment time. All are strings that default to empty.
 */
package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricRechargeOrderDetailPayOrderBean implements Serializable {
    /**
     * "price":"交易金额,
     * "pay_price":"实付款",
     * "pay_type_text":"付款方式: 余额支付、支付宝支付、...
     * "status_text":"订单状态标题.
     * "paytime_text"付款时间：同填写订单时间
     */

    public String price = "";
    public String pay_price = "";
    public String pay_type_text = "";
    public String status_text = "";
    public String paytime_text = "";
}
