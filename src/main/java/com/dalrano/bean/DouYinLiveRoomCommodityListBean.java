/*
 * One goods entry from api/douyin/live_goods; all four strings start empty.
 */
package com.dalrano.bean;

import java.io.Serializable;

/**
 * 直播间的商品
 */
public class DouYinLiveRoomCommodityListBean implements Serializable {
    public String product_id = "";
    public String cover = "";
    public String title = "";
    public String live_room_price = "";
}
