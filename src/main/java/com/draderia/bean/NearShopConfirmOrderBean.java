/*
 * Parsed from confirmorder. The screen shows all_price and passes it to the pay dialog as the
 * amount, and it shows items as rows.
 */
package com.draderia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单: the shop, the cart's commodities and what is due (ded_price of it payable by ded_title).
 */
public class NearShopConfirmOrderBean {
    public String shop_name = "";
    public String all_price = "";
    public String ded_title = "";
    public String ded_price = "";
    public List<NearShopShopCartBean> items = new ArrayList<>();
}
