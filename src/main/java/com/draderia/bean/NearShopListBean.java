/*
 * shop_type starts as "default", so a shop whose answer gives no type counts as a non-KTV shop.
 */
package com.draderia.bean;

/**
 * A shop of a list: shop_type "ktv" opens the KTV screen, any other the merchant screen.
 */
public class NearShopListBean {
    public String id = "";
    public String name = "";
    public String ico = "";
    public String shop_type = "default";
    public String address = "";
    public String distance = "";
    public String ded_title = "";
}
