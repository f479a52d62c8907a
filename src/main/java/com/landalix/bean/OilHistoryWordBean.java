/*
 * One saved search keyword; it is empty by default.
 */
package com.landalix.bean;

/**
 * 一条加油站搜索历史
 */
public class OilHistoryWordBean {
    public String keyWord = "";
}
