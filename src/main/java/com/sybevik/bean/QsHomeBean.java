/*
 * Holds the phone recharge home answer. Every field starts as an empty string or an empty list, so
 * a field missing from the answer reads as empty rather than null. It implements Serializable, so
 * it can be put into an Intent or Bundle.
 */
package com.sybevik.bean;

import com.elvevo.bean.QsHomeListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值首页：phonepay_only_self 为 "1" 时只能给本人号码充值；qc_* 快充档位与说明，sc_* 慢充档位与说明；
 * list 按分组的档位，open_modal 为 "1" 时弹出 modal_content，notice 滚动公告，rule 充值说明
 */
public class QsHomeBean implements Serializable {
    public String phonepay_only_self = "";
    public List<SybeVikListBean> qc_list = new ArrayList<>();
    public String qc_tip = "";
    public List<SybeVikListBean> sc_list = new ArrayList<>();
    public String sc_tip = "";
    public String open_modal = "";
    public String modal_content = "";
    public String notice = "";
    public List<QsHomeListBean> list = new ArrayList<>();
    public String rule = "";
}
