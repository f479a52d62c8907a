/*
 * Built by KtvTimeHelper.getTime, which passes true only for today's entry. The constructor
 * overwrites every field initializer.
 */
package com.zalrolio.bean;

/**
 * A day to book: week (今天, 周一…), time (MM-dd shown), date (yyyy-MM-dd sent).
 */
public class KtvTimeBean {
    public String week = "";
    public String time = "";
    public String date = "";
    public boolean choiceState = false;

    public KtvTimeBean(String week, String time, String date, boolean choiceState) {
        this.week = week;
        this.time = time;
        this.date = date;
        this.choiceState = choiceState;
    }
}
