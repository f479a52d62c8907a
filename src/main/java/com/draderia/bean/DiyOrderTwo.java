/*
 * Parses prices with DiyOrder.number, which the same package can reach. For example, when
 * ascending, "abc" (0) sorts before "9.9".
 */
package com.draderia.bean;

import com.base.bean.DiyCommodityItemsBean;

import java.util.Comparator;

/**
 * Orders commodities by price, ascending when isUp, else descending. A price that is not a number
 * counts as 0.
 */
public class DiyOrderTwo implements Comparator<DiyCommodityItemsBean> {
    private final boolean isUp;

    public DiyOrderTwo(boolean isUp) {
        this.isUp = isUp;
    }

    @Override
    public int compare(DiyCommodityItemsBean a, DiyCommodityItemsBean b) {
        int order = Double.compare(DiyOrder.number(a.price), DiyOrder.number(b.price));
        // Negation gives descending order without a second comparator.
        return isUp ? order : -order;
    }
}
