/*
 * Every field is text that defaults to empty, so price and free_type are strings, not numbers.
 */
package com.video.bean;

import java.io.Serializable;

/**
 * 视频详情：file 是播放地址，detail 是介绍（html），btn_label 是购买按钮上的提示
 */
public class VideoDetailBean implements Serializable {
    public String title = "";
    public String cover = "";
    public String file = "";
    public String detail = "";
    public String price = "";
    public String free_type = "";
    public String btn_label = "";
}
