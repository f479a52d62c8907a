/*
 * Groups recharge amounts under a heading and summary. items starts empty, so a group sent without
 * items can still be looped over.
 */
package com.elvevo.bean;

import com.sybevik.bean.SybeVikListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值的一组档位：标题、说明与组内档位
 */
public class QsHomeListBean implements Serializable {
    public String title = "";
    public String summary = "";
    public List<SybeVikListBean> items = new ArrayList<>();
}
