/*
 * Holds a single keyword string, empty until set.
 */
package com.dalrano.bean;

import java.io.Serializable;

/**
 * 搜索历史的一个关键词
 */
public class DouYinSearchBean implements Serializable {
    public String word = "";
}
