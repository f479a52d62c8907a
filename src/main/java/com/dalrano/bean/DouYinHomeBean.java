/*
 * Returned by api/douyin/home; all three lists start empty, so a fresh instance has no nulls, and
 * each cate entry uses the common tab title bean.
 */
package com.dalrano.bean;

import com.base.bean.CommonTabLayoutTitleBean;
import com.base.bean.LayoutBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抖音首页：轮播图、按钮和商品分类（每个分类一个标签页）
 */
public class DouYinHomeBean implements Serializable {
    public List<LayoutBean> banner = new ArrayList<>();
    public List<LayoutBean> btn = new ArrayList<>();
    public List<CommonTabLayoutTitleBean> cate = new ArrayList<>();
}
