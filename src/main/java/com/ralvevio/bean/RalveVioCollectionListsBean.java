/*
 * The collected commodities, an empty list rather than null by default.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表(api/ralvevio/collectionlist)
 */
public class RalveVioCollectionListsBean {
    public List<RalveVioItemBean> items = new ArrayList<>();
}
