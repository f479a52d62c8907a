/*
 * List-row form of an order, lighter than KtvOrderInfoBean. setmeal has no initializer and stays
 * null when absent, unlike the shop.
 */
package com.zalrolio.bean;

/**
 * A KTV order of the list; status: wait 待支付, pay 待使用, success 已完成, cancel, refunding, refund.
 */
public class KtvOrderListBean {
    public String order_id = "";
    public String status = "";
    public String status_text = "";
    public String createtime = "";
    public String all_price = "";
    public ShopBean aroundshop = new ShopBean();
    public SetMealBean setmeal;

    public static class ShopBean {
        public String name = "";
        public String ico = "";
    }

    public static class SetMealBean {
        public String title = "";
    }
}
