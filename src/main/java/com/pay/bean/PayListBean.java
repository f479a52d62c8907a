/*
 * One payment channel row; its strings default to empty, and checked is kept behind a getter and
 * setter.
 */
package com.pay.bean;

/**
 * 配置下发的支付渠道；checked 为列表中的选中状态
 */
public class PayListBean {
    public String pay_key = "";
    public String pay_name = "";
    public String pay_ico = "";
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
