/*
 * Where the pay page opens; all three fields start empty.
 */
package com.landalix.bean;

/**
 * 加油支付页：open_type 为 "webview" 时在应用内打开（带 web_referer），否则交给系统浏览器
 */
public class GasPayBean {
    public String open_type = "";
    public String pay_url = "";
    public String web_referer = "";
}
