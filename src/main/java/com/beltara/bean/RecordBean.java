/*
 * One generic list row, shared by the different record lists.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 列表中的一条记录(消息、收藏、团队成员、余额明细、佣金明细)
 */
public class RecordBean implements Serializable {
    public String title;
    public String content;
    public String money;
    public String createtime;
}
