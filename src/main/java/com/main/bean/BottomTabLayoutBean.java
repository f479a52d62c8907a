/*
 * All fields except isChecked are text or nested beans that start null; isChecked is a plain
 * boolean that starts false.
 */
package com.main.bean;

import com.base.bean.FuncArgBean;

import java.io.Serializable;

/**
 * 底部导航栏的一个Tab:type决定打开的界面,func_arg是透传参数,type_arg是Tab的文字和图标
 */
public class BottomTabLayoutBean implements Serializable {
    public String type;
    public String need_login;//0:不需要登录
    public FuncArgBean func_arg;
    public TypeArgBean type_arg;
    public boolean isChecked;

    public static class TypeArgBean implements Serializable {
        public String caption;//Tab名称
        public String check_ico;//选中图标
        public String unchecked;//未选中图标
    }
}
