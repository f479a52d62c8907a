/*
 * Card fields all start empty except id. Its default "0" means a new bean reads as the unbound
 * card.
 */
package com.landalix.bean;

import java.io.Serializable;

/**
 * 一张油卡：type 为 "cnpc"（中石油）或其他（中石化）；在界面间以 Serializable 传递
 */
public class OilCardListBean implements Serializable {
    public String id = "0";
    public String type = "";
    public String oilcard = "";
    public String password = "";
    public String phone = "";
}
