/*
 * One fuel type and its grades; the list starts empty.
 */
package com.landalix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种油品类型（汽油、柴油…）与它的油号
 */
public class OilOnListBean {
    public String oil_type_name = "";
    public List<OilListItemBean> oil_list = new ArrayList<>();
}
