/*
 * Holds the life-payment home info for electricity, water and gas side by side. Each kind has its
 * own discount, price switch and price list, so a screen picks the set that matches the type it
 * asked for. Flags such as open_modal are strings, with "1" meaning on, as their comments give.
 */
package com.viewmodel.bean;

import com.beltara.bean.LifeRechargePriceBean;

import java.io.Serializable;
import java.util.List;

/**
 * 生活缴费(电费、水费、燃气费)首页信息
 */
public class LifeInfoBean implements Serializable {
    public String open_modal;//1:弹出提示
    public String modal_content;
    public String last_home_account;//上次缴费户号
    public String elife_discount_type;//non score balance excba
    public String elife_electric_discount;
    public String elife_water_discount;
    public String elife_gas_discount;
    public String shjf_electric_price_open;
    public String shjf_water_price_open;
    public String shjf_gas_price_open;
    public List<LifeRechargePriceBean> shjf_electric_price_list;
    public List<LifeRechargePriceBean> shjf_water_price_list;
    public List<LifeRechargePriceBean> shjf_gas_price_list;
    public String shjf_electric_write_idcard;//1:需要填写身份证号
    public String elife_pay_text_tips;//缴费说明(html)
}
