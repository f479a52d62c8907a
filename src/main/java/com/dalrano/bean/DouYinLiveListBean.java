/*
 * One live room from api/douyin/live_list. Counts and levels arrive as strings, and item_list
 * reuses the shared goods bean with its live-room fields. Every field starts empty, so a fresh
 * instance has no nulls.
 */
package com.dalrano.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表的一项，整个传给直播间页面
 */
public class DouYinLiveListBean implements Serializable {
    public String buyin_id = "";
    public String author_openid = "";
    public String author_name = "";
    public String author_pic = "";
    public String author_level = "";
    public String fans_num = "";
    //"1"正在直播
    public String is_live = "";
    public String item_num = "";
    public String average_gmv = "";
    //产品标签
    public List<String> product_category = new ArrayList<>();
    public List<DouYinCommodityListBean> item_list = new ArrayList<>();
}
