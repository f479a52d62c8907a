/*
 * Server answer that carries the order's id, its pay channel and the pay data for both channels;
 * each field starts non-null.
 */
package com.belravik.fragment;

import com.pay.bean.CommonPayBean;
import com.pay.bean.CommonWeChatPayBean;

/**
 * The server's answer to an order: the order's id and the pay data of the channel it was placed
 * with (as in {@link CommonPayBean}). Its text is the order's id: the brand screen opens the order
 * by it and has it paid there.
 */
public class PayResult {
    /**
     * Defaults to empty, so a missing pay_type falls through to Alipay in OrderPayObserver.
     */
    public String pay_type = "";
    public String order_id = "";
    public CommonPayBean.AliPayDataBean ali_pay_data = new CommonPayBean.AliPayDataBean();
    public CommonWeChatPayBean wx_pay_data = new CommonWeChatPayBean();

    @Override
    public String toString() {
        return order_id;
    }
}
