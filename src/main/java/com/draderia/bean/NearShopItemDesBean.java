/*
 * Parsed from the commodity detail answer. Prices and sales stay as text, and cart uses the cart
 * bean, so the same cart rows can show it.
 */
package com.draderia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情 (api/aroundshop/itemdesv2): the commodity, its shop's terms and the user's cart there.
 */
public class NearShopItemDesBean {
    public String item_id = "";
    public String shop_id = "";
    public String title = "";
    public String ico = "";
    public String price = "";
    public String ded_price = "";
    public String ded_title = "";
    public String sales = "";
    public String body = "";
    public String is_collect = "0";
    public String open_friend_pay = "0";
    public List<NearShopShopCartBean> cart = new ArrayList<>();
}
