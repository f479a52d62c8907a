/*
 * Serializable holder of three contact strings, each null until assigned.
 */
package com.viewmodel.bean;

import java.io.Serializable;

/**
 * 联系导师:上级、官方与自己的微信
 */
public class WxServerBean implements Serializable {
    public String parent;
    public String gf;
    public String my;
}
