/*
 * One recharge order as the server sends it; every field is a display string that starts as "".
 */
package com.elvevo.bean;

import java.io.Serializable;

/**
 * 话费充值订单
 */
public class PhoneBillRechargeRecordListBean implements Serializable {
    public String title = "";
    public String price = "";
    public String createtime = "";
    public String status_text = "";
}
