/*
 * One second-level value, with a local checked flag that SpecificationTwoAdapter uses for its
 * highlight.
 */
package com.ralvevio.bean;

/**
 * 二级规格值
 */
public class SpecificationTwoBean {
    public String name = "";
    public boolean isChecked = false;
}
