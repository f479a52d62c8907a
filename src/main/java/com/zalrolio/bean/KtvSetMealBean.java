/*
 * Prices and content are strings; every field starts non-null, and choiceState starts false.
 */
package com.zalrolio.bean;

/**
 * A set meal of a KTV room period; choiceState marks the chosen one.
 */
public class KtvSetMealBean {
    public String id = "";
    public String title = "";
    public String price = "";
    public String old_price = "";
    public String content = "";
    public boolean choiceState = false;
}
