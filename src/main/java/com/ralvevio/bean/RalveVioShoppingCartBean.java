/*
 * One cart row. item starts as an empty bean, so the adapter reads its fields without null checks.
 */
package com.ralvevio.bean;

/**
 * 购物车的一行;choiceState 为本地的勾选状态
 */
public class RalveVioShoppingCartBean {
    public String id = "";
    public String number = "";
    public String itemspecification_text = "";
    public RalveVioItemBean item = new RalveVioItemBean();
    public boolean choiceState = false;
}
