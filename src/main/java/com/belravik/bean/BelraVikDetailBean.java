/*
 * Money values are strings with "0" defaults (price, de_price, user_ded_balance), so they must be
 * parsed before any arithmetic. de_types_list is compared as text.
 */
package com.belravik.bean;

import java.io.Serializable;

/**
 * 商品详情：type 为 recharge 时要填充值账号；de_types_list 为 no 时不能抵扣，否则最多抵扣
 * de_price，ded_info 是用户的抵扣项；isChecked 只在品牌商品列表里标记选中的那一个
 */
public class BelraVikDetailBean implements Serializable {
    public String id = "";
    public String title = "";
    public String backimage = "";
    public String show_banner = "";
    public String price = "0";
    public String old_price = "";
    public String buy_num = "";
    public String type = "";
    public String de_price = "0";
    public String de_types_list = "";
    public String customer = "";
    public String content = "";
    /**
     * Starts as an empty object, so its fields can be read without a null check unless the data
     * sets it to null.
     */
    public DedInfoBean ded_info = new DedInfoBean();
    public boolean isChecked = false;

    /**
     * 抵扣项：名称、用户可用余额、是否默认抵扣（1 是）
     */
    public static class DedInfoBean implements Serializable {
        public String ded_title = "";
        public String user_ded_balance = "0";
        public String is_ded = "";
    }
}
