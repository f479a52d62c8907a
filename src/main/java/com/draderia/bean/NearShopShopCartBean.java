/*
 * Cart rows show price and num as text, for example "¥12.5" and "2". Being Serializable lets these
 * beans travel in extras.
 */
package com.draderia.bean;

import java.io.Serializable;

/**
 * A commodity of the shop's cart: num of it at price, ded_price of each payable by deduction.
 */
public class NearShopShopCartBean implements Serializable {
    public String item_id = "";
    public String title = "";
    public String ico = "";
    public String price = "0";
    public String ded_price = "0";
    public String num = "0";
}
