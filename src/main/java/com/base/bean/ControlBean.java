/*
 * One server-sent control: func_key with func_arg say what to open, type_arg holds its content,
 * and need_login is an int flag.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 自定义页面里的一个控件(按钮、图片、轮播的一项):点击时按func_key打开界面
 */
public class ControlBean implements Serializable {
    public String name;
    public String func_key;
    public int need_login;//是否需要登录(1:是,0:否)
    public FuncArgBean func_arg;
    public TypeArgBean type_arg;
}
