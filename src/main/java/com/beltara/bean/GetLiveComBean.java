/*
 * One payment company for living fees: its id and display name.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 生活缴费单位
 */
public class GetLiveComBean implements Serializable {
    public String itemId;
    public String itemName;
}
