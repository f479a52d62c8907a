/*
 * Fields start as empty strings, so an unset field reads as "" rather than null.
 */
package com.belravik.bean;

import java.io.Serializable;

/**
 * 全部分类的一项：图标、名称与提示
 */
public class BelraVikAllClassBean implements Serializable {
    public String id = "";
    public String class_name = "";
    public String img = "";
    public String tips = "";
}
