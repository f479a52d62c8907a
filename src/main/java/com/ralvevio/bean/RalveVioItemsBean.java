/*
 * One page of commodities, which the list fragment appends to its rows.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分页列表(api/ralvevio/items)
 */
public class RalveVioItemsBean {
    public List<RalveVioItemBean> items = new ArrayList<>();
}
