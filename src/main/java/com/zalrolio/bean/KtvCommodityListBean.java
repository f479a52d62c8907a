/*
 * Every field starts non-null, including the nested ShopBean and the setmeals list. Reading a
 * value the reply did not fill gives that default instead of null.
 */
package com.zalrolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bookable KTV room period of a shop on a date: its time span, price, deduction and set meals.
 * endtime_type "0" ends the same day, any other value the next day.
 */
public class KtvCommodityListBean {
    public String id = "";
    public String title = "";
    public String category_name = "";
    public String price = "";
    public String old_price = "";
    public String starttime = "";
    public String endtime = "";
    /**
     * Defaults to "0", the same-day end; any other value makes the period end the next day.
     */
    public String endtime_type = "0";
    public String hours = "";
    public String tips = "";
    public String de_type = "";
    public String de_value = "";
    public String buy_content = "";
    public ShopBean shop = new ShopBean();
    /**
     * The choosable set meals, each carrying its own choiceState.
     */
    public List<KtvSetMealBean> setmeals = new ArrayList<>();

    public static class ShopBean {
        public String name = "";
        public String ico = "";
    }
}
