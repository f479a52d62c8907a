/*
 * Top-up record whose fields all start as empty strings. OilCardRechargeRecordAdapter shows only
 * title, balance, rechargeAccount and createtime; the other fields are carried for the detail
 * screen.
 */
package com.landalix.bean;

import java.io.Serializable;

/**
 * 一条油卡充值记录（详情页以 Serializable 接收）；order_status："success"、"wait"/"call"（充值中）、"fail"
 */
public class OilCardRechargeRecordBean implements Serializable {
    public String order_id = "";
    public String createtime = "";
    public String order_status = "";
    public String status_msg = "";
    public String title = "";
    public String balance = "";
    public String rechargeAccount = "";
    public String pay_type = "";
    public String pay_price = "";
}
