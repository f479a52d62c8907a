/*
 * The api/travel home response; both lists start empty, so a new instance never holds null lists.
 */
package com.travel.bean;

import java.util.ArrayList;

/**
 * 出行首页：分类按钮和今日新店
 */
public class TravelHomeBean {
    public ArrayList<TravelHomeClassListBean> class_list = new ArrayList<>();
    public ArrayList<TravelCommodityListBean> today_list = new ArrayList<>();
}
