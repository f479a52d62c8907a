/*
 * One mall category with its child categories; it is Serializable, and children starts empty
 * rather than null.
 */
package com.ralvevio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类(api/ralvevio/itemclass),每个分类一页
 */
public class RalveVioItemClassBean implements Serializable {
    public String id = "";
    public String class_name = "";
    public List<RalveVioChildrenBean> children = new ArrayList<>();
}
