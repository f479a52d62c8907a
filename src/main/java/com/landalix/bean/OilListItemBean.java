/*
 * One fuel grade; both fields start empty.
 */
package com.landalix.bean;

/**
 * 一个油号：oil_no 是请求用的编号，oil_name 是显示的名称（如 92#）
 */
public class OilListItemBean {
    public String oil_no = "";
    public String oil_name = "";
}
