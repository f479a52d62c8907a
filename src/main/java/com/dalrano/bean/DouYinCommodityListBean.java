/*
 * One goods entry shared by several lists. Each list fills only its own group of fields and leaves
 * the rest empty: a grid item uses item_pic and itemtitle, a horizontal item uses itempic and
 * itemshorttitle, and a live-room item uses cover and title. A reader must pick the group that
 * matches the list it came from.
 */
package com.dalrano.bean;

import java.io.Serializable;

/**
 * 抖音商品：列表、排行榜、一元购、一分购、推荐、直播间里的商品都用它
 */
public class DouYinCommodityListBean implements Serializable {
    public String itemid = "";
    public String product_id = "";
    //网格列表
    public String item_pic = "";
    public String itemtitle = "";
    public String end_price = "";
    public String sales = "";
    //横向列表
    public String itempic = "";
    public String itemshorttitle = "";
    public String itemendprice = "";
    public String itemsale2 = "";
    //直播间列表里的商品
    public String cover = "";
    public String title = "";
    public String live_room_price = "";
    public String shop_name = "";
    //共享赚："1"显示
    public String is_open_dycommission = "";
    public String commission_balance = "";
}
