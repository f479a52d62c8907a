/*
 * An id and name pair used as an electric account's province and city.
 */
package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricAccountListCityBean implements Serializable {
    /**
     *     "id": "",
     *     "name": ""
     */

    public String id = "";
    public String name = "";
}
