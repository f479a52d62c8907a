/*
 * One parsed category; isChecked starts false for each of them.
 */
package com.telrozo.bean;

import java.io.Serializable;

/**
 * 朋友圈文案的一个分类;isChecked是界面上选中的那个
 */
public class ItemClassBean implements Serializable {
    public String id;
    public String title;
    public boolean isChecked;
}
