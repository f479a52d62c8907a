/*
 * Holds the news items of one answer, and the list starts empty.
 */
package com.draderia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a shop's news.
 */
public class AroundShopDynamicBean {
    public List<AroundShopDynamicDataBean> data = new ArrayList<>();
}
