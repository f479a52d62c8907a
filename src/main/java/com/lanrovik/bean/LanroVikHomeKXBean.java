/*
 * Holds one text entry of the marquee kx list in the recharge home data.
 */
package com.lanrovik.bean;

import java.io.Serializable;

public class LanroVikHomeKXBean implements Serializable {
    public String text = "";
}
