/*
 * A category tree node. children holds nested nodes of the same type and starts as an empty list,
 * not null.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类树(api/ralvevio/categorylist);isChecked 为左侧选中的一级分类
 */
public class RalveVioCategoryListBean {
    public String id = "";
    public String class_name = "";
    public String smallimage_url = "";
    public List<RalveVioCategoryListBean> children = new ArrayList<>();
    public boolean isChecked = false;
}
