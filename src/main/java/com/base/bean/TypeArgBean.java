/*
 * One shared shape for the content of every block and control style. Each style reads its own
 * subset of fields, and the others stay null. Counts and flags are mostly strings, so readers
 * parse them before doing arithmetic or comparing them.
 */
package com.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 版块与控件的内容(type_arg):每种样式读其中的几项
 */
public class TypeArgBean implements Serializable {
    public List<ControlBean> control;
    public List<DataSourceBean> data_source;
    public List<DiyCommodityBean> list;
    /**
     * The items use a bean from the com.ralvevio package, so this class depends on that package.
     */
    public List<com.ralvevio.bean.RalveVioItemBean> items;
    public InfoBean info;
    public String title;
    public String label;
    public String caption;
    public String ico;
    public String left_ico;
    public String ico_location;
    public String check_ico;
    public String unchecked;
    public String btn_value;
    public String btn_label_color;
    public String corner_marker_label;
    public String corner_marker_color;
    public String top_bgcolor;
    public String center_tips;
    public String line;//行数
    public String line_btn;//每行按钮数
    public String slide_mode;
    /**
     * show_more is the only int flag. The other show_ flags are strings.
     */
    public int show_more;
    public String show_line;
    public String show_good;
    public String show_dynamic;
    public String show_coupon;
    public String show_comment;
    public String show_about;
    public String item_id;

    /**
     * A place's display fields, all strings, with distance and business_time kept as the server
     * sends them.
     */
    public static class InfoBean implements Serializable {
        public String title;
        public String name;
        public String ico_url;
        public String popularity;
        public String distance;
        public String business_time;
        public String address;
    }
}
