/*
 * Holds the new order's id, which stays empty until the response sets it.
 */
package com.ralvevio.bean;

/**
 * 创建订单的结果
 */
public class RalveVioCreateOrderBean {
    public String order_id = "";
}
