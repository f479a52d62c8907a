/*
 * All four lists start empty and the texts start as "", so the page can render before or without
 * any of them. hot_item and recom_item share BelraVikListBean.
 */
package com.belravik.bean;

import com.base.bean.LayoutBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 影视会员首页：轮播、标题与说明、分类标签、热门充值与推荐商品
 */
public class BelraVikHomeBean implements Serializable {
    public String title = "";
    public String content = "";
    public List<LayoutBean> banner = new ArrayList<>();
    public List<BelraVikClassListBean> class_list = new ArrayList<>();
    public List<BelraVikListBean> hot_item = new ArrayList<>();
    public List<BelraVikListBean> recom_item = new ArrayList<>();
}
