package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricRechargeOrderDetailBean implements Serializable {
    /**
     * "order_id": "", //订单编号
     * "order_status": "", //充值状态：1=支付成功,2=充值失败退款中,0=待充值
     * "rechargeAccount": "", //充值帐号
     * "saleAmount": "", //交易金额，即订单实付
     * "orderTime": "", //订单提交时间
     * "discount_balance": "" //优惠金额
     * "payorder":{
     * "price":"交易金额,
     * "pay_price":"实付款",
     * "pay_type_text":"付款方式: 余额支付、支付宝支付、...
     * "status_text":"订单状态标题.
     * "paytime_text"付款时间：同填写订单时间
     * },
     * "title": "", //标题
     * "updatetime": 0, //更新时间
     * "order_status_text": "" //订单状态文本
     */

    public String order_id = "";
    /**
     * Status is a string, with "1" for paid, "2" for failed and refunding, and "0" for pending.
     */
    public String order_status = "";
    public String rechargeAccount = "";
    public String saleAmount = "";
    public String orderTime = "";
    public String discount_balance = "";
    /**
     * Pre-built so payorder fields read as empty rather than null.
     */
    public ElectricRechargeOrderDetailPayOrderBean payorder = new ElectricRechargeOrderDetailPayOrderBean();
    public String title = "";
    /**
     * Sent as a number but stored as a string.
     */
    public String updatetime = "";
    public String order_status_text = "";
}
