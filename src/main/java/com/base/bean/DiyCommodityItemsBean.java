/*
 * The display fields of one item, all kept as strings, including price and ded_price.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 自定义页面里的一个商品
 */
public class DiyCommodityItemsBean implements Serializable {
    public String ico_url;
    public String title;
    public String price;
    public String view;//人气
    public String sales;//已售
    public String ded_price;
}
