/*
 * An order detail response. The detail fragment reads can_refund and refund_status to decide which
 * refund entries to show, and items fills its item list.
 */
package com.ralvevio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城订单详情(api/ralvevio/orderdetail);can_refund "1" 可申请退款,refund_status 非空时有退款详情
 */
public class RalveVioOrderDetailBean {
    public String order_id = "";
    public String order_sn = "";
    public String status_lab = "";
    public String createtime = "";
    public String money = "";
    public String freight = "";
    public String remark = "";
    public String uname = "";
    public String mobile = "";
    public String address = "";
    public String can_refund = "";
    public String refund_status = "";
    public List<RalveVioItemBean> items = new ArrayList<>();
}
