/*
 * One selectable area; isChecked drives AddressChoiceAdapter's highlight colour.
 */
package com.elrara.bean;

import java.io.Serializable;

/**
 * 省市区的一项
 */
public class GetAreaListBean implements Serializable {
    public String id;
    public String name;
    public boolean isChecked;
}
