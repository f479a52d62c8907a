/*
 * A category button on the travel home, filled from class_list.
 */
package com.travel.bean;

/**
 * 出行首页分类：cid 打开该分类的商品列表
 */
public class TravelHomeClassListBean {
    public String cid = "";
    public String name = "";
    public String img = "";
}
