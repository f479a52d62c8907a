/*
 * Just an id and a display name, both empty strings by default.
 */
package com.belravik.bean;

import java.io.Serializable;

/**
 * 首页的一个分类标签
 */
public class BelraVikClassListBean implements Serializable {
    public String id = "";
    public String class_name = "";
}
