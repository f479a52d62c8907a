/*
 * Holds the parsed recharge items answer. The item list starts empty rather than null, and mobile
 * and content start empty.
 */
package com.telnofen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额充值档位：充值账号 mobile，档位 list，充值说明 content
 */
public class UserRechargeItemsBean {
    public String mobile = "";
    public String content = "";
    public List<UserRechargeItemsListBean> list = new ArrayList<>();
}
