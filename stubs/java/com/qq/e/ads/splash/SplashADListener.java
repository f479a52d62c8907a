/*
 * Stand-in for SplashADListener of the GDT SDK (com.qq.e.ads.splash): the splash ad's outcome; here
 * always onNoAD.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);
}
