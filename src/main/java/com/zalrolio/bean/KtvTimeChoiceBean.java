/*
 * minuteList creates one of these per half hour with isSelect false. The constructor sets every
 * field, overriding the initializers.
 */
package com.zalrolio.bean;

/**
 * A start or end slot of the time choice: title (HH:mm shown), date (yyyy-MM-dd HH:mm:ss sent).
 */
public class KtvTimeChoiceBean {
    public String title = "";
    public String date = "";
    public boolean isSelect = false;

    public KtvTimeChoiceBean(String title, String date, boolean isSelect) {
        this.title = title;
        this.date = date;
        this.isSelect = isSelect;
    }
}
