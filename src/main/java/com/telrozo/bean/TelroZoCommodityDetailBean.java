/*
 * Holds the detail's title, picture, price and description as text; each is null until parsed.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 商品详情
 */
public class TelroZoCommodityDetailBean implements Serializable {
    public String title;
    public String pic;
    public String price;
    public String desc;
}
