package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricRechargeOrderListBean implements Serializable {

    /**
     * "order_id": "", //订单编号
     * "order_status": "", //充值状态：1=支付成功,2=充值失败退款中,0=待充值
     * "pay_type": "", //付款类型：null-未付款,余额支付,支付宝支付等
     * "rechargeAccount": "", //充值帐号
     * "saleAmount": "", //交易金额，即订单实付
     * "orderTime": "", //订单提交时间
     * "discount_balance": "", //优惠金额
     * "pay_price": "", //支付金额，即实付（增加）
     * "title": "", //标题
     * "order_status_text": "" //订单状态文本
     */

    public String order_id = "";
    /**
     * Same status codes as the detail bean: "0", "1" and "2".
     */
    public String order_status = "";
    /**
     * Empty or null means unpaid.
     */
    public String pay_type = "";
    public String rechargeAccount = "";
    public String saleAmount = "";
    public String orderTime = "";
    public String discount_balance = "";
    /**
     * Absent from the field list above but read from the same response.
     */
    public String discount_type = "";
    public String pay_price = "";
    public String title = "";
    public String order_status_text = "";

}
