/*
 * Distribution center answer: the user's income figures and team sizes, grouped in two nested
 * beans.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 分销中心(api/distribution/info)
 */
public class DistributionCenterInfoBean implements Serializable {
    public UserinfoBean userinfo;
    public MyteamBean myteam;

    /**
     * Money and order figures are kept as strings, ready to display.
     */
    public static class UserinfoBean implements Serializable {
        public String total_jssr;//累计结算收入
        public String money;//账户余额
        public String month_ygsr;//本月预估收入
        public String pre_month_jssr;//上月结算收入
        public String today_ordernum;//今日订单数
        public String today_ygsr;//今日预估收入
    }

    /**
     * Team counts are ints, so they can be added or compared. The JSON field names a and b are
     * used as they stand.
     */
    public static class MyteamBean implements Serializable {
        public int total;
        public int a;//直属
        public int b;//间接
    }
}
