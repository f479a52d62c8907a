package com.lanrovik.bean;

import java.io.Serializable;

public class PhoneBillRechargeOrderListBean implements Serializable {

    /**
     * （支持分页）
     * status: 0=待充值,1=成功,2=失败
     * title: 标题
     * status_text: 失败或已成功才会有值(手机详细信息用,html格式)
     * arrival_price:手机账单面值
     * mobile: 充值手机号
     * pay_type: 期中一种方式：null未支付(或钱包抵用),支付宝支付,小程序接口支付
     * rec_price: 推荐价格(空为无标记)
     * score: 抵用积分
     * exchange_balance: 抵用钱包余额
     * money: 支付现金
     * createtime: 创建时间
     */

    public String score = "";
    public String exchange_balance = "";
    public String money = "";
    public String order_number = "";
    public String price = "";
    public String title = "";
    public String status = "";
    public String createtime = "";
    /**
     * Null or empty means unpaid or paid by wallet.
     */
    public String pay_type = "";
    public String rec_price = "";
    public String mobile = "";
    public String status_text = "";
    /**
     * Face value credited to the phone.
     */
    public String arrival_price = "";
}
