/*
 * Inherits every list field, so a detail can stand wherever a list order does. It reuses
 * BelraVikDetailBean's DedInfoBean for its deduction item.
 */
package com.belravik.bean;

/**
 * 订单详情：订单列表的字段，加上数量、充值账号、备注、实付金额和待支付时的抵扣项
 */
public class BelraVikOrderDetailBean extends BelraVikOrderListBean {
    public String num = "";
    public String account = "";
    public String remarks = "";
    public String pay_price = "";
    public String de_price = "";
    public String customer = "";
    public BelraVikDetailBean.DedInfoBean ded_info = new BelraVikDetailBean.DedInfoBean();
}
