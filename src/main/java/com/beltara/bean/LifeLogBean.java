/*
 * Holds one account ledger entry as public string fields that stay null until set, except the
 * update time, which starts as an empty string.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * description ：生活日志
 */
public class LifeLogBean implements Serializable {
    public String ded_balance;//抵扣余额
    public String real_balance;//实付余额
    public String type;//账户流水记录类型
    public String id;
    public String rechargeAccount;
    public String status;
    public String balance;
    public String createtime;
    public String updatetime = "";//更新时间
    public String status_msg;
    public String order_id;//订单ID
    public String rechargeState; //充值状态
    public String pay_type;//支付方式
}
