/*
 * One fixed amount option; isChecked holds whether this option is selected.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 生活缴费的固定金额选项
 */
public class LifeRechargePriceBean implements Serializable {
    public String title;
    public String price;
    public boolean isChecked;
}
