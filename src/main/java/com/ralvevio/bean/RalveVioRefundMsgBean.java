/*
 * One refund reason; isSelect is local state and stays false until the user picks the reason.
 */
package com.ralvevio.bean;

/**
 * 退款原因(api/ralvevio/refundmsg);isSelect 为本地选中状态
 */
public class RalveVioRefundMsgBean {
    public String reportCode = "";
    public String title = "";
    public boolean isSelect = false;
}
