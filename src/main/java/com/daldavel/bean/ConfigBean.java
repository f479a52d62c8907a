/*
 * Configuration returned by api/app/config, which AppViewModel.requestConfig sends with ConfigBean
 * as the item type. Switches, labels and share texts all arrive as strings, and the purchase
 * methods for privileges sit in two nested classes. No field has an initializer, so any key the
 * response lacks stays null, and every switch must be null-checked before it is compared.
 */
package com.daldavel.bean;

import com.pay.bean.PayListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 应用配置(启动时获取,由ConfigHelper.saveData存入本地)
 */
public class ConfigBean implements Serializable {
    public String alipay_open;//支付宝支付开关
    public String wxpay_open;//微信支付开关
    public String ad_alliance;//广告联盟
    public List<PayListBean> pay_list;//支付渠道列表
    public String show_recommendcode;//是否显示推荐码
    public PrivilegeBean privilege;//特权购买方式
    public String client_point_label;
    public String client_exchange_balance_label;
    public String client_coupon_label;
    public String client_balance_label;
    public String feedback_title;
    public String feedback_pic_tip;
    public String feedback_bg_tip;
    public String im_share_title;
    public String im_share_content;
    public String im_share_url;
    public String appload_img;//启动页图片
    public String wx_share_type;
    public String ai_search;
    public String client_wxlogin_open;//微信登录开关
    public String im_open;//IM开关
    public String ralvevio_item_show_type;
    public String client_open_logout;
    public String ralvevio_iteminfo_ver;
    public String ntstk_show_goods_details;
    public String aroundshop_settle_agree_url;
    public String class_show_mode;//分类显示方式:line1、line2...
    public String pay_pwd;//是否需要支付密码
    public String client_hide_realname;
    public String ralvevio_cart_open;
    public String ralvevio_them;
    public String ralvevio_flv2_hd;

    /**
     * Wraps buy_list only; buy_list is null unless the response carries that object.
     */
    public static class PrivilegeBean implements Serializable {
        public BuyListBean buy_list;
    }

    /**
     * One string per purchase method, each null unless the server sends it.
     */
    public static class BuyListBean implements Serializable {
        public String qrcode;
        public String oline;
        public String card;
    }
}
