/*
 * Fields start as empty text or an empty children list rather than null. Serializable lets a
 * category, with its whole subtree, go into an Intent extra.
 */
package com.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频分类：id、名称、头图；children 是它的子分类；isChecked 只在界面上标记选中的那一项
 */
public class VideoCategoryBean implements Serializable {
    public String id = "";
    public String name = "";
    public String img = "";
    public List<VideoCategoryBean> children = new ArrayList<>();
    public boolean isChecked = false;
}
