package com.draderia.bean;

/**
 * 刷新购物车的结果: the server answers with its message only.
 */
public class UpShopCartBean {
}
