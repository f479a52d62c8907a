/*
 * One electricity recharge denomination. Its prices are held as strings, and the choiceState
 * selection flag starts false. It also has its own ele_type list, which starts empty.
 */
package com.lanrovik.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ElectricRechargeHomeItemsListBean implements Serializable {

    /**
     * "id": "",
     * "rec_price": "",
     * "price": "",
     * "level_price": "",
     * "discount_price": "",
     * "discount_type": "",
     * "choiceState": true,
     */

    public String id = "";
    public String rec_price = "";
    public String price = "";
    public String discount_type = "";
    public String level_price = "";
    public String discount_price = "";
    public boolean choiceState = false;

    public List<String> ele_type = new ArrayList<>();
}
