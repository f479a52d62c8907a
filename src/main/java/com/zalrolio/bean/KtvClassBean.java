/*
 * Fields default to empty strings and false, so none starts null.
 */
package com.zalrolio.bean;

/**
 * KTV 包房分类（大包、中包…）; choiceState marks the chosen one.
 */
public class KtvClassBean {
    public String id = "";
    public String title = "";
    public boolean choiceState = false;
}
