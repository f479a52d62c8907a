/*
 * One denomination section: title, summary, mark, its price items and the supported ele_type
 * values. Both lists start empty.
 */
package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectricRechargeHomeItemsBean implements Serializable {
    public String title = "";
    public String summary = "";
    public String mark = "";
    public List<ElectricRechargeHomeItemsListBean> items = new ArrayList<>();
    public List<String> ele_type = new ArrayList<>();
}
