/*
 * Returned by both goods_link and live_link; both strings start empty.
 */
package com.dalrano.bean;

import java.io.Serializable;

/**
 * 转链结果：抖音的跳转链接和口令
 */
public class DouYinExchangeBean implements Serializable {
    public String dy_deeplink = "";
    public String dy_password = "";
}
