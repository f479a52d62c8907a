/*
 * Result of toggling a collection; it starts at 0, meaning not collected.
 */
package com.ralvevio.bean;

/**
 * 收藏/取消收藏(api/ralvevio/collection)的结果:collection 1 为已收藏
 */
public class RalveVioCommodityCollectionBean {
    public int collection = 0;
}
