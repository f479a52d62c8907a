/*
 * Holds a friend-pay order's details as text; order_id is the id that createOrder hands to the
 * friend-pay screen.
 */
package com.draderia.bean;

/**
 * 好友代付: the order's title and amount, the QR code text a friend scans, and what to tell them.
 */
public class NearShopFriendPayBean {
    public String order_id = "";
    public String title = "";
    public String balance = "";
    public String qr_code = "";
    public String explain = "";
}
