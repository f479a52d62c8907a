/*
 * Only the fields a list cell shows. BelraVikDetailBean carries these fields and more.
 */
package com.belravik.bean;

import java.io.Serializable;

/**
 * 列表里的一个商品
 */
public class BelraVikListBean implements Serializable {
    public String id = "";
    public String title = "";
    public String backimage = "";
    public String price = "";
    public String old_price = "";
}
