/*
 * The nested static classes mirror the reply's objects: aroundshop, timeitem with its category,
 * setmeal and payorder. All start non-null except setmeal, which has no initializer. It stays null
 * for an order without a set meal, so readers must check it.
 */
package com.zalrolio.bean;

/**
 * A KTV order's detail: shop, room period, set meal (may be null), prices, code and payment.
 */
public class KtvOrderInfoBean {
    /**
     * The id that the pay and refund requests send.
     */
    public String order_id = "";
    public String code = "";
    public String status = "";
    public String status_text = "";
    public String pay_tip = "";
    /**
     * The amount the pay dialog shows for a waiting order.
     */
    public String all_price = "";
    public String de_value = "";
    public String time = "";
    public String mobile = "";
    public String createtime = "";
    public String end_time = "";
    public ShopBean aroundshop = new ShopBean();
    public TimeItemBean timeitem = new TimeItemBean();
    public SetMealBean setmeal;
    public PayOrderBean payorder = new PayOrderBean();

    public static class ShopBean {
        public String name = "";
        public String ico = "";
        public String address = "";
        public String tel = "";
    }

    public static class TimeItemBean {
        public String old_price = "";
        public String content = "";
        public CategoryBean category = new CategoryBean();
    }

    public static class CategoryBean {
        public String title = "";
    }

    public static class SetMealBean {
        public String content = "";
    }

    public static class PayOrderBean {
        public String pay_type_text = "";
    }
}
