/*
 * One order list row. The adapter shows status_lab rather than order_status, and only the first
 * element of items.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城订单列表项(api/ralvevio/orderlist)
 */
public class RalveVioOrderListBean {
    public String order_id = "";
    public String order_status = "";
    public String status_lab = "";
    public String createtime = "";
    public String money = "";
    public List<RalveVioItemBean> items = new ArrayList<>();
}
