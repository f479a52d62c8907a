package com.lanrovik.bean;

import java.io.Serializable;

public class PhoneBillRechargeOrderDetailBean implements Serializable {

    /**
     * status: 0=待充值,1=成功,2=失败
     * status_text: HTML,失败或已成功才会有值(手机详细信息用,html格式)
     * title: 标题
     * updatetime: 数字,秒时间戳
     * price: 当前手机账单面值
     * mobile: 充值手机号
     * pay_type_text: 期中一种方式：钱包抵用,支付宝支付,小程序接口支付
     * rec_price: 推荐价格(空为无标记)
     * score: 抵用积分
     * exchange_balance: 抵用钱包余额
     * money: 支付现金
     */

    public String updatetime = "";
    public String score = "";
    public String exchange_balance = "";
    public String money = "";
    public String order_number = "";
    public String price = "";
    public String title = "";
    /**
     * Status is "0" pending, "1" success or "2" failure.
     */
    public String status = "";
    public String createtime = "";
    public String rec_price = "";
    public String mobile = "";
    /**
     * HTML, set only once the order has failed or succeeded.
     */
    public String status_text = "";
    public String pay_type_text = "";
}
