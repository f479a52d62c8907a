/*
 * One flash-sale session; list holds its commodities and starts empty, not null.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购的一个场次:开始时间、状态("未开抢"等)和它的商品
 */
public class RalveVioLimitTimeBean {
    public String time = "";
    public String title = "";
    public List<RalveVioLimitTimeListBean> list = new ArrayList<>();
}
