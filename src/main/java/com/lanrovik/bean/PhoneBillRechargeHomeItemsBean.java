/*
 * One phone-bill denomination section: title, summary, mark, its price items and the supported
 * mobile_type carriers. Both lists start empty.
 */
package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneBillRechargeHomeItemsBean implements Serializable {
    public String title = "";
    public String summary = "";
    public String mark = "";
    public ArrayList<PhoneBillRechargeHomeItemsListBean> items = new ArrayList<>();
    public List<String> mobile_type = new ArrayList<>();
}
