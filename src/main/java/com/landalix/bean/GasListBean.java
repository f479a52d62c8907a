/*
 * Serializable station row whose string fields all start empty, so unset fields show blank instead
 * of null. The coordinates are kept as strings.
 */
package com.landalix.bean;

import java.io.Serializable;

/**
 * 加油站列表的一行：站名、地址与坐标（导航用）、距离、所选油号的价格
 */
public class GasListBean implements Serializable {
    public String gas_id = "";
    public String gas_name = "";
    public String gas_address = "";
    public String gas_address_longitude = "";
    public String gas_address_latitude = "";
    public String distance = "";
    public String price = "";
}
