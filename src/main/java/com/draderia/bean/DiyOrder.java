/*
 * A comparator for sorting commodities by views or sales. Its number helper is also used by
 * DiyOrderTwo to parse prices.
 */
package com.draderia.bean;

import com.base.bean.DiyCommodityItemsBean;

import java.util.Comparator;

/**
 * Orders commodities by a count: key "view" by popularity (view), any other by sales; ascending
 * when isUp, else descending. A count that is not a number counts as 0.
 */
public class DiyOrder implements Comparator<DiyCommodityItemsBean> {
    private final boolean isUp;
    private final String key;

    public DiyOrder(boolean isUp, String key) {
        this.isUp = isUp;
        this.key = key;
    }

    @Override
    public int compare(DiyCommodityItemsBean a, DiyCommodityItemsBean b) {
        int order = Double.compare(count(a), count(b));
        // Negating the result flips ascending to descending. For example, views "5" and "12" give
        // -1 ascending and 1 descending.
        return isUp ? order : -order;
    }

    private double count(DiyCommodityItemsBean bean) {
        return number("view".equals(key) ? bean.view : bean.sales);
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
