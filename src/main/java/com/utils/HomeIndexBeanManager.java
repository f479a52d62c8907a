/*
 * Eager singleton whose public, replaceable HomeIndexBean field lets any screen read or change the
 * same data.
 */
package com.utils;

import com.main.bean.HomeIndexBean;

/** Holds the home page's data for the whole app, so a sign-in can update the points it shows. */
public class HomeIndexBeanManager {
    private static final HomeIndexBeanManager INSTANCE = new HomeIndexBeanManager();

    public HomeIndexBean HomeIndexBean = new HomeIndexBean();

    public static HomeIndexBeanManager getInstance() {
        return INSTANCE;
    }
}
