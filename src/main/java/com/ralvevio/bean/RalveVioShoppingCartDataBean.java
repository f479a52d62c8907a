/*
 * The cart response: a message string and the rows, which default to an empty list.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车(api/ralvevio/cartlist)
 */
public class RalveVioShoppingCartDataBean {
    public String pay_msg = "";
    public List<RalveVioShoppingCartBean> data = new ArrayList<>();
}
