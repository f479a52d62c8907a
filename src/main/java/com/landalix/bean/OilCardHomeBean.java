/*
 * Top-up home data. The amount list starts empty, and the card starts as a new OilCardListBean
 * whose id is "0".
 */
package com.landalix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 油卡充值首页：本月可充额度、充值面额、当前油卡（id 为 "0" 表示未绑定）、支付说明（HTML）
 */
public class OilCardHomeBean {
    public String month_max_rec = "";
    public List<OilCardRechargeListBean> rec_list = new ArrayList<>();
    public OilCardListBean oilcard = new OilCardListBean();
    public String oilcard_pay_text_tips = "";
}
