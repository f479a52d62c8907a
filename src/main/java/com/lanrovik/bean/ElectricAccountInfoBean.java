/*
 * A serializable type with no fields, so it carries no data of its own.
 */
package com.lanrovik.bean;

import java.io.Serializable;

public class ElectricAccountInfoBean implements Serializable {
}
