/*
 * One recharge tier. Amounts are strings defaulting to "0", so a missing amount reads as zero,
 * while id and old_price default to empty. mobile_type starts as an empty list, and isChecked
 * starts false.
 */
package com.sybevik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值档位：old_price 面值，price 售价，另加的余额/积分/钱包抵用；mobile_type 适用运营商（yd/dx/lt）
 */
public class SybeVikListBean implements Serializable {
    public String id = "";
    public String old_price = "";
    public String price = "0";
    public String money = "0";
    public String pay_score = "0";
    public String pay_exchange_balance = "0";
    public List<String> mobile_type = new ArrayList<>();
    public boolean isChecked = false;
}
