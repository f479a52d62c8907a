/*
 * Holds one product found by the smart search. Its fields start as null, and share_show, an int,
 * reads 0 unless set.
 */
package com.viewmodel.bean;

import java.io.Serializable;

/**
 * 智能搜索识别出的商品
 */
public class AiSearchBean implements Serializable {
    public String master_image;
    public String item_type;
    public String title;
    public String end_price;//券后价
    public String old_price;//原价
    public String coupon_price;//券额
    public int share_show;//1:显示分享赚
    public String share_string;
}
