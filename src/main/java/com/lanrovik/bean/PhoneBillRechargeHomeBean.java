package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值面额集合
 */
public class PhoneBillRechargeHomeBean implements Serializable {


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
     * old_price	string	原价（未享受折扣）
     * price	string	现价（享受折扣）
     * discount_price	string	都享受折扣后的价格
     * label	string	标签：”活动价“，”升级价“
     * money	string	同现价
     * pay_exchange_balance	string	支付可抵用的钱包金额
     * pay_score	string	支付可抵用的积分
     * level_price	string	等级折扣
     * all_de_price	string	折扣，总折扣(包含等级折扣)
     * pay_de_price	string	折扣：积分+钱包共计抵用现金
     * choiceState	boolean	选择状态：true-选择标记；false-未选择标记
     * mobile_type	array	手机运营商
     */

    public List<LanroVikHomeKXBean> kx = new ArrayList<>();
    /**
     * Each group holds its own list of denominations and supported operators.
     */
    public List<PhoneBillRechargeHomeItemsBean> items = new ArrayList<>();
    public String content = "";
    /**
     * When false, level prices are not to be shown.
     */
    public boolean show_up_level = false;
    /**
     * Notice content in the form meant for a web view.
     */
    public String content_webview = "";
}
