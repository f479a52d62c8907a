/*
 * Holds one category's id and title as text; both are null until parsed.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 线报的一个分类
 */
public class SpiderClassBean implements Serializable {
    public String id;
    public String title;
}
