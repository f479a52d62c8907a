/*
 * Text fields that all default to empty; Serializable lets an item go into an Intent extra.
 */
package com.video.bean;

import java.io.Serializable;

/**
 * 视频列表的一项：free_type 为 free（免费）、purchased（已购），其他为付费
 */
public class VideoListBean implements Serializable {
    public String id = "";
    public String title = "";
    public String cover = "";
    public String price = "";
    public String free_type = "";
}
