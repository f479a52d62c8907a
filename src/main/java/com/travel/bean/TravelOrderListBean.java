/*
 * One row of the order/list response; its order_id is what the pay and refund dialogs send for
 * that row.
 */
package com.travel.bean;

/**
 * 出行订单列表项；order_status: wait 待支付, use 待使用, success 已完成, 其他 取消/退款
 */
public class TravelOrderListBean {
    public String order_id = "";
    public String order_status = "";
    public String status_lab = "";
    public String title = "";
    public String subTitle = "";
    public String faceImg = "";
    public String createtime = "";
    public String balance = "";
    public String old_price = "";
}
