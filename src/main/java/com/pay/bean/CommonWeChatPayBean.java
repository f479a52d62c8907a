/*
 * WeChat payment fields with no defaults, unlike the sibling beans, so unset ones stay null.
 */
package com.pay.bean;

/**
 * 微信支付参数（服务端下发，字段与 PayReq 一一对应）
 */
public class CommonWeChatPayBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
