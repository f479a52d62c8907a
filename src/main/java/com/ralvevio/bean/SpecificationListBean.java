/*
 * A first-level specification with its own price, stock and freight strings; it is Serializable
 * along with the detail bean that holds it.
 */
package com.ralvevio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一级规格:自己的图片、价格、库存、运费,second 为它的二级规格值
 */
public class SpecificationListBean implements Serializable {
    public String id = "";
    public String name = "";
    public String image_url = "";
    public String price = "";
    public String score = "";
    public String exchange_balance = "";
    public String balance = "";
    public String old_price = "";
    public String stock = "";
    public String freight = "";
    public String freight_type = "";
    public String confirm_msg = "";
    /**
     * second starts as an empty bean, so a specification without second-level values still has an
     * empty list.
     */
    public SecondBean second = new SecondBean();
    /**
     * This is local state and drives the highlight in SpecificationOneAdapter.
     */
    public boolean isChecked = false;

    public static class SecondBean implements Serializable {
        public String name = "";
        public List<String> list = new ArrayList<>();
    }
}
