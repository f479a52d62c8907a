/*
 * focus_index is text naming a tab position; layout starts null until it is parsed.
 */
package com.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 底部导航栏数据
 */
public class BottomTabBean implements Serializable {
    public String focus_index;//默认进入的Tab位置
    public ArrayList<BottomTabLayoutBean> layout;
}
