/*
 * Holds the task config's three values as text, each empty until it is parsed from the server's
 * answer.
 */
package com.task.bean;

/**
 * 任务配置：广告的 appid 与密钥 (mt_appid, mt_app_secret)，短视频内容的广告位 (spnrmk_id)
 */
public class TaskConfigBean {
    public String mt_appid = "";
    public String mt_app_secret = "";
    public String spnrmk_id = "";
}
