/*
 * Holds, as text, the four order fields that TelroZoOrderAdapter shows; each is null until parsed.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 商城的一个订单
 */
public class TelroZoOrderBean implements Serializable {
    public String order_sn;
    public String title;
    public String pay_price;
    public String status_text;
}
