/*
 * Plain serializable data with no logic. A block fills only the fields its type uses, so the rest
 * stay null for readers. pop_mode is text, compared as the string "0".
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 服务器下发的一个版块(自定义页面的一层、轮播、按钮、弹窗消息):type决定它的样式,
 * type_arg是它的内容,func_key与func_arg是点击它时打开的界面
 */
public class LayoutBean implements Serializable {
    public String type;
    public String title;
    public String func_key;
    public FuncArgBean func_arg;
    public TypeArgBean type_arg;
    public String img;
    public String btn_name;
    public String smallimage;
    public String pop_mode;//弹窗消息:0文字,其他图片
    public String content;
    public String image;
}
