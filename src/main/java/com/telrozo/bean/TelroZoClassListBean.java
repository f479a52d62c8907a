/*
 * Holds a category's cid and name, both null until parsed; TelroZoClassAdapter shows the name.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 商城的一个商品分类
 */
public class TelroZoClassListBean implements Serializable {
    public String cid;
    public String name;
}
