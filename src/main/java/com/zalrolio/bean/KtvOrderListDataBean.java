/*
 * data starts as an empty list, so an empty page iterates nothing.
 */
package com.zalrolio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of KTV orders.
 */
public class KtvOrderListDataBean {
    public List<KtvOrderListBean> data = new ArrayList<>();
}
