/*
 * Default fuel grade plus the grades grouped by fuel type. The grouped list starts as an empty
 * list.
 */
package com.landalix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 油品：默认油号与名称，按油品类型分组的油号
 */
public class GasOilBean {
    public String def_oil_no = "";
    public String def_oil_name = "";
    public List<OilOnListBean> oil_on_list = new ArrayList<>();
}
