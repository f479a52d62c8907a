/*
 * A serializable wrapper whose single field, string, holds one row's text.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 跑马灯的一行文字
 */
public class DataSourceBean implements Serializable {
    public String string;
}
