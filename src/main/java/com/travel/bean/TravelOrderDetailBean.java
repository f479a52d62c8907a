/*
 * Parsed order/info response for one travel order: status and labels, prices, the contact data
 * sent when the order was created, its redeemable codes, and the merchant with its applicable
 * shops.
 */
package com.travel.bean;

import java.util.ArrayList;

/**
 * 出行订单详情：券码 code_list，门店 shop_info；order_status 同订单列表
 */
public class TravelOrderDetailBean {
    public String order_id = "";
    public String order_status = "";
    public String status_lab = "";
    public String order_lab = "";
    public String title = "";
    public String faceImg = "";
    public String shareText = "";
    public String old_price = "";
    public String coupon_price = "";
    public String balance = "";
    public String createtime = "";
    public String validEndDate = "";
    public String refund_time = "";
    public String show_refund = "";
    public String bookingText = "";
    public String attention = "";
    public String cname = "";
    public String cphone = "";
    public String idcard = "";
    public String use_time = "";
    public String address = "";
    public String memo = "";
    public String orderShowIdCard = "";
    public String orderShowDate = "";
    public String bookingShowAddress = "";
    /**
     * The booking button reads code_list[0], so the first code supplies the booking link.
     */
    public ArrayList<CodeListBean> code_list = new ArrayList<>();
    /**
     * Unlike the other fields it has no initializer, so it is null until the parser fills it.
     */
    public ShopInfoBean shop_info;

    /** 券码；is_booking "1" 需预约 (booking_url) */
    public static class CodeListBean {
        public String code = "";
        public String qrCodeUrl = "";
        public String is_booking = "";
        public String booking_url = "";
    }

    /** 商家：电话、地址和适用门店 */
    public static class ShopInfoBean {
        public String phone = "";
        public String address = "";
        public String shop_num = "";
        /**
         * Holds TravelShopListBean items, which are Serializable, so the list can be passed as an
         * intent extra.
         */
        public ArrayList<TravelShopListBean> shop_list = new ArrayList<>();
    }
}
