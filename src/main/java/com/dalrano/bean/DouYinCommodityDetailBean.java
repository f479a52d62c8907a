/*
 * Goods detail returned by api/douyin/goods_detail. Every field starts as an empty string, an
 * empty list or a new nested object, so a fresh instance holds no nulls and nested reads such as
 * shop_total_score.product_score.score need no null checks. recom_list reuses the shared goods
 * bean, so recommended goods carry the same fields as the other goods lists.
 */
package com.dalrano.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抖音商品详情
 */
public class DouYinCommodityDetailBean implements Serializable {
    //商品封面图
    public String item_pic = "";
    //轮播图
    public List<String> douyin_images = new ArrayList<>();
    //公告
    public List<String> roll_msg = new ArrayList<>();
    public AgentInfo agent_info = new AgentInfo();
    public PrivilegeInfo privilege_info = new PrivilegeInfo();
    //共享赚："1"显示
    public String is_open_dycommission = "";
    public String commission_balance = "";
    public String end_price = "";
    public String sales = "";
    public String product_title = "";
    public String logistics_info = "";
    public String shop_ico = "";
    public String shop_name = "";
    public ShopTotalScore shop_total_score = new ShopTotalScore();
    //详情
    public String detail_url = "";
    //推荐商品
    public List<DouYinCommodityListBean> recom_list = new ArrayList<>();

    /** 代理商信息："1"显示 */
    public static class AgentInfo implements Serializable {
        public String is_show = "";
        public String msg = "";
    }

    /** 会员信息："1"显示 */
    public static class PrivilegeInfo implements Serializable {
        public String is_show = "";
    }

    /** 店铺评分：商品、服务、物流 */
    public static class ShopTotalScore implements Serializable {
        /**
         * All three scores exist from the start, so reading any score on a fresh object gives "0".
         */
        public Score product_score = new Score();
        public Score service_score = new Score();
        public Score logistics_score = new Score();
    }

    public static class Score implements Serializable {
        /**
         * Defaults to "0" rather than empty, unlike every other string in this bean.
         */
        public String score = "0";
    }
}
