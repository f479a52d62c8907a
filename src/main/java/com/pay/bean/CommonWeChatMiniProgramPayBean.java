/*
 * Mini-program payment fields, each an empty string rather than null by default.
 */
package com.pay.bean;

/**
 * 微信小程序支付参数：小程序原始id、页面路径与传给小程序的支付数据
 */
public class CommonWeChatMiniProgramPayBean {
    public String mp_id = "";
    public String page = "";
    public String pay_data = "";
}
