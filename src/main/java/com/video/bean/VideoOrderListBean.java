/*
 * Holds one bought video's order as received; every field starts as an empty string, so one never
 * filled in reads empty, not null.
 */
package com.video.bean;

import java.io.Serializable;

/**
 * 已购视频的一条订单：video_id 打开视频详情，balance_label 是实际支付
 */
public class VideoOrderListBean implements Serializable {
    public String order_id = "";
    public String video_id = "";
    public String title = "";
    public String cover = "";
    public String price = "";
    public String createtime = "";
    public String balance_label = "";
}
