/*
 * Wraps the list of phone account entries (MyAccountListBean); it starts empty.
 */
package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneAccountListDataBean implements Serializable {
    public List<MyAccountListBean> list = new ArrayList<>();
}
