package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricAccountListBean implements Serializable {

    /**
     *"id": "", //户号id
     * "nickname": "", //户号昵称
     * "account": "", //户号
     * "ele_type": "", //户号类型
     * "res_type": "",
     * "check_type": "",
     * "province_id": "",
     * "city_id": "",
     * "province": {
     *          "id": "",
     *          "name": ""
     *        },
     * "city": {
     *          "id": "",
     *          "name": ""
     *        },
     * "tips": "", //提示
     * "idcard": "" //证件号码
     */

    public String id = "";
    /**
     * All fields default to empty strings so a missing JSON key never yields null.
     */
    public String nickname = "";
    public String account = "";
    public String ele_type = "";
    public String res_type = "";
    public String check_type = "";
    public String province_id = "";
    public String city_id = "";
    /**
     * Nested objects are pre-built so province.name can be read without a null check.
     */
    public ElectricAccountListCityBean province = new ElectricAccountListCityBean();
    public ElectricAccountListCityBean city = new ElectricAccountListCityBean();
    public String tips = "";
    public String idcard = "";

    /**
     * Client-only field that is not part of the server record shown above.
     */
    public String viewType = "";

}
