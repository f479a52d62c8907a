/*
 * A refund detail response; every field, including the price and both times, is a string that
 * defaults to empty.
 */
package com.ralvevio.bean;

/**
 * 退款详情(api/ralvevio/refundinfo);refund_status: refunding 退款中, refunded 退款成功, reject 退款失败
 */
public class RalveVioRefundInfoBean {
    public String refund_status = "";
    public String refund_username = "";
    public String refund_price = "";
    public String refund_time = "";
    public String refund_audit_time = "";
    public String refund_audit_msg = "";
}
