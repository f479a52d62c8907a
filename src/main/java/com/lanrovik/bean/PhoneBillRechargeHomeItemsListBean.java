package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneBillRechargeHomeItemsListBean implements Serializable {

    /**
     * "id": "",
     * "old_price": "",
     * "price": "",
     * "label": "",
     * "discount_price": "",  //优惠价
     * "money": "", //现价
     * "pay_exchange_balance": "",
     * "pay_score": "",
     * "level_price": "",
     * "all_de_price": "",  //折扣
     * "pay_de_price": "",  //折扣
     * "choiceState": true,  //当前是否选中
     */

    public String id = "";
    public String old_price = "";
    public String price = "";
    public String label = "";
    /**
     * Same value as price according to the field list above.
     */
    public String money = "";
    public String pay_score = "";
    public String pay_exchange_balance = "";
    public String level_price = "";
    public String all_de_price = "";
    /**
     * Combined cash value of points plus wallet used.
     */
    public String pay_de_price = "";
    /**
     * Selection state held on the client.
     */
    public boolean choiceState = false;

    /**
     * Operators for this denomination.
     */
    public List<String> mobile_type = new ArrayList<>();
}
