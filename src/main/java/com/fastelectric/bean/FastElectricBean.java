/*
 * Holds the page address the server gives for the charging screen.
 */
package com.fastelectric.bean;

/**
 * 充电桩：the page the server names for it
 */
public class FastElectricBean {
    public String url = "";
}
