/*
 * Holds one shop's details as text, and every field starts as empty text, "0" or an empty list.
 * Because it is Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.draderia.bean;

import com.zalrolio.bean.KtvClassBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店 (api/aroundshop/shop): what the shop, its pay-at-store terms and its tabs show.
 * on_pay_mode "discount" takes on_pay_rate percent off; share_rate of the amount paid is shared
 * back when share_show is "1". A KTV shop lists its room classes in ktv_class.
 */
public class NearShopBean implements Serializable {
    public String id = "";
    public String name = "";
    public String ico = "";
    public List<String> images = new ArrayList<>();
    public String address = "";
    public String tel = "";
    public String lng = "";
    public String lat = "";
    public String distance = "";
    public String business_time = "";
    public String content = "";
    public String is_collect = "0";
    public String item_num = "0";
    public String eval_num = "0";
    public String ded_title = "";
    /**
     * Starts at "0"; the confirm-order screen shows friend pay only when it is handed "1".
     */
    public String open_friend_pay = "0";
    public String ashop_recom_other = "0";
    public String open_on_pay = "0";
    public String on_pay_title = "";
    public String on_pay_mode = "";
    /**
     * A percentage kept as text, starting at "0", so readers parse it before they calculate with
     * it.
     */
    public String on_pay_rate = "0";
    public String share_prefix = "";
    public String share_end = "";
    public String share_rate = "0";
    public String share_show = "0";
    /**
     * Starts as an empty list, so a shop without room classes simply has none to list.
     */
    public List<KtvClassBean> ktv_class = new ArrayList<>();
}
