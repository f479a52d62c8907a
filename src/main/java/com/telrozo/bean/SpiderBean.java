/*
 * One parsed entry; type and the other fields stay text and are null until set.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 一条线报:type 1淘宝,2天猫,其他京东;itemIds是它的商品
 */
public class SpiderBean implements Serializable {
    public String type;
    public String content;
    public String picUrls;
    public String createTime;
    public String itemIds;
}
