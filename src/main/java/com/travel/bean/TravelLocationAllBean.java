/*
 * One selectable city; the city picker returns id and city as its locationId and locationName
 * results.
 */
package com.travel.bean;

/**
 * 出行可选城市
 */
public class TravelLocationAllBean {
    public String id = "";
    public String city = "";
}
