/*
 * Wraps one page of recharge orders in a list that starts empty rather than null.
 */
package com.elvevo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值订单列表的一页
 */
public class PhoneBillOrderIndexBean implements Serializable {
    public List<PhoneBillRechargeRecordListBean> data = new ArrayList<>();
}
