/*
 * The mall home response. Each section list starts empty, so a missing section shows nothing
 * instead of being null; show_home_class is kept as a string.
 */
package com.ralvevio.bean;

import com.base.bean.LayoutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城首页(api/ralvevio/index):轮播、分类、限时抢购、热门兑换
 */
public class RalveVioIndexBean {
    public List<LayoutBean> banner = new ArrayList<>();
    public String show_home_class = "";
    public List<RalveVioChildrenBean> class_list = new ArrayList<>();
    public List<RalveVioLimitTimeBean> limit_time = new ArrayList<>();
    public List<RalveVioItemBean> hot_exchange = new ArrayList<>();
}
