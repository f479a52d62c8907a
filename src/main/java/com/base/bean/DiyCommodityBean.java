/*
 * One category group: an id, a tab name, and its list of item beans.
 */
package com.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义页面里一个商品分类:name是标签名,items是它的商品
 */
public class DiyCommodityBean implements Serializable {
    public String id;
    public String name;
    public List<DiyCommodityItemsBean> items;
}
