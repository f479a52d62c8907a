/*
 * The list starts empty rather than null, so callers can iterate it unless the data sets it to
 * null.
 */
package com.belravik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌：名称与它的商品
 */
public class BelraVikBrandBean implements Serializable {
    public String brand_name = "";
    public List<BelraVikDetailBean> list = new ArrayList<>();
}
