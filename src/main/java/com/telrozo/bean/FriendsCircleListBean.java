/*
 * Holds one parsed copywriting entry. All fields are text and start null, not empty. Serializable
 * lets the entry travel in an Intent or Bundle.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 朋友圈文案的一条:商品与它的推广文案(desc)
 */
public class FriendsCircleListBean implements Serializable {
    public String id;
    public String title;
    public String desc;
    public String mainPic;
    public String marketingMainPic;
    public String brandName;
    public String monthSales;
    public String actualPrice;
    public String originalPrice;
}
