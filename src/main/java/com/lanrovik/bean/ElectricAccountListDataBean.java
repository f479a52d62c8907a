/*
 * Wraps the list of electric account entries; the list starts empty rather than null.
 */
package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectricAccountListDataBean implements Serializable {
    public List<ElectricAccountListBean> list = new ArrayList<>();
}
