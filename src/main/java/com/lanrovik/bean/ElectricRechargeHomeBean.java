package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值面额集合
 */
public class ElectricRechargeHomeBean implements Serializable {


    /**
     * show_up_level:boolean	是否开启升级价格显示（等级价格）: false-未开启;true-已开启
     * content:string	须知详情说明内容
     * content_webview:string	须知详情说明内容,
     * kx	array	跑马灯列表项
     * text	string	文本内容
     * items	array	手机话费面额列表项
     * title	string	标题名称：”普通面额“，”升级面额“
     * summary	string	摇摇说明：”升级面额通过充值一定金额实现升级享受更多额外折扣“
     * mark	string	英文行书标：”Customer Level“
     * items	array	面额列表
     * id	string	面额id
     * rec_price	string	推荐价：目前暂定用于在等级面额情况下，显示未升级的真实面额
     * price	string	面额
     * discount_price	string	真实到手价
     * level_price	string	升级能享受的特殊折扣
     * discount_type	string	优惠方式：”score_discount“-积分优惠; ”balance_discount“-直充优惠; ”pay_back_balance_discount“-钱包返佣
     * choiceState	boolean	选择状态：true-选择标记；false-未选择标记
     * ele_type	array	电费支持运营商
     */

    public List<LanroVikHomeKXBean> kx = new ArrayList<>();
    /**
     * Each entry is one group of denominations, such as normal or level prices.
     */
    public List<ElectricRechargeHomeItemsBean> items = new ArrayList<>();
    public String content = "";
    /**
     * When false, level prices are not to be shown.
     */
    public boolean show_up_level = false;
    /**
     * The same notice content, in the form meant for a web view.
     */
    public String content_webview = "";
}
