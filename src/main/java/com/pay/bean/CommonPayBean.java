/*
 * Holds a place-order response. Every field starts as an empty string or a non-null nested bean,
 * so callers can read a channel's block without null checks.
 */
package com.pay.bean;

/**
 * 下单支付返回：pay_type 决定走哪个支付通道，对应的 *_pay_data 为该通道的参数
 */
public class CommonPayBean {
    public String pay_type = "";
    public String order_id = "";
    public AliPayDataBean ali_pay_data = new AliPayDataBean();
    public CommonWeChatPayBean wx_pay_data = new CommonWeChatPayBean();
    public CommonWeChatMiniProgramPayBean lswx_pay_data = new CommonWeChatMiniProgramPayBean();

    /**
     * 支付宝参数 paystr；银联 / 云闪付的订单号 tn 也在这里
     */
    public static class AliPayDataBean {
        public String paystr = "";
        public String tn = "";
    }
}
