/*
 * entities is read by position and starts empty, so each index must exist before it is used.
 */
package com.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版本信息:entities依次为下载地址、更新内容、是否强制更新、拒绝更新时是否保留界面
 */
public class VersionBean implements Serializable {
    public ArrayList<EntitiesBean> entities = new ArrayList<>();

    public static class EntitiesBean implements Serializable {
        public String value;
    }
}
