/*
 * Holds the single flag a collect request answers with, and it starts at "0".
 */
package com.draderia.bean;

/**
 * 收藏门店的结果: is_collect "1" once collected, "0" once no longer.
 */
public class NearShopCollectBean {
    public String is_collect = "0";
}
