/*
 * One page of fuel orders; the list starts empty.
 */
package com.landalix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油订单的一页
 */
public class OilOrderListBean {
    public List<OilOrderListItemBean> list = new ArrayList<>();
}
