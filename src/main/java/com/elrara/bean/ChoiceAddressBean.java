/*
 * Carries a picked area as a name and id at each of four levels. Every field starts as "", so a
 * level left unpicked reads as empty rather than null.
 */
package com.elrara.bean;

import java.io.Serializable;

/**
 * 选中的地址（省、市、县、社区），ChoiceAddressActivity 以 "choiceAddressData" 返回
 */
public class ChoiceAddressBean implements Serializable {
    public String provinceName = "";
    public String cityName = "";
    public String countyName = "";
    public String areaName = "";
    public String provinceId = "";
    public String cityId = "";
    public String countyId = "";
    public String areaId = "";
    /** The id of the deepest level chosen. */
    public String lastId = "";
    /** The chosen names joined. */
    public String address = "";
}
