package com.base.bean;

import java.io.Serializable;

/**
 * The data of an answer the caller reads nothing from (its errcode and errmsg only).
 */
public class CommonEmptyBean implements Serializable {
}
