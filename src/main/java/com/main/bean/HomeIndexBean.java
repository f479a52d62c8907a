/*
 * Every field has a default, including user, so before any data arrives a reader sees 0 points, 0
 * earned today and not signed in.
 */
package com.main.bean;

/**
 * The home page's data that the app keeps while it runs (HomeIndexBeanManager): the user's points
 * and today's sign-in. Points are whole numbers as text; today_sign "1" once signed in today.
 */
public class HomeIndexBean {
    public UserBean user = new UserBean();

    public static class UserBean {
        public String score = "0";//积分
        public String today_score = "0";//今日签到获取积分
        public String today_sign = "0";
    }
}
