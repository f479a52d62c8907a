/*
 * An applicable shop; being Serializable lets a shop list travel inside an Intent or Bundle.
 */
package com.travel.bean;

import java.io.Serializable;

/**
 * 可用门店
 */
public class TravelShopListBean implements Serializable {
    public String name = "";
    public String address = "";
    public String distance = "";
    public String phone = "";
}
