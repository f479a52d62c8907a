/*
 * A commodity detail response. Amounts and flags are kept as strings, lists start empty, and the
 * bean is Serializable so it can be put into an Intent or Bundle.
 */
package com.ralvevio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情(api/ralvevio/detail);collection 1 为已收藏
 */
public class RalveVioCommodityDetailBean implements Serializable {
    public String id = "";
    public String title = "";
    public String master_image = "";
    public String master_image_type = "";
    public String master_image_video = "";
    public List<String> images = new ArrayList<>();
    public String price = "";
    public String score = "";
    public String exchange_balance = "";
    public String balance = "";
    public String old_price = "";
    public String sales = "";
    public String stock = "";
    public String freight = "";
    public String freight_type = "";
    public String full_price = "";
    public String full_reduce_text = "";
    public String full_reduce_filed = "";
    public String full_reduce_type = "";
    public String reduce_price = "";
    public String content = "";
    public String share_string = "";
    public String open_confirm_msg = "";
    public String confirm_msg = "";
    public String pay_msg = "";
    public String service_link = "";
    public int collection = 0;
    public List<String> marker_arr = new ArrayList<>();
    /**
     * specification has no default, so it stays null when the response has none, and callers must
     * check it.
     */
    public SpecificationBean specification;
    /**
     * Related commodities reuse the list item bean.
     */
    public List<RalveVioItemBean> relation_item = new ArrayList<>();

    /**
     * The nested bean and its list elements are Serializable as well, which serializing the whole
     * detail requires.
     */
    public static class SpecificationBean implements Serializable {
        public String name = "";
        public List<SpecificationListBean> list = new ArrayList<>();
    }
}
