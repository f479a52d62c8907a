/*
 * Holds the fields the news adapter shows, and every one starts as empty text.
 */
package com.draderia.bean;

/**
 * A news item (动态) of a shop.
 */
public class AroundShopDynamicDataBean {
    public String id = "";
    public String title = "";
    public String content = "";
    public String createtime = "";
}
