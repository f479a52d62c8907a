/*
 * A plain serializable holder for one tab's display title and its id.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 标签栏的一个标题:titleName显示,id是它对应的分类
 */
public class CommonTabLayoutTitleBean implements Serializable {
    public String titleName;
    public String id;
}
