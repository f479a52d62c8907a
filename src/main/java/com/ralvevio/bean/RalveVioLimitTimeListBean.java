/*
 * A flash-sale commodity. stock and sales default to "0" rather than empty, unlike the other
 * strings.
 */
package com.ralvevio.bean;

/**
 * 限时抢购商品
 */
public class RalveVioLimitTimeListBean {
    public String id = "";
    public String title = "";
    public String master_image = "";
    public String stock = "0";
    public String sales = "0";
    public String limit_price = "";
    public String price = "";
}
