/*
 * Stand-in for UnifiedInterstitialADListener of the GDT SDK (com.qq.e.ads.interstitial2): the
 * interstitial's outcome; here always onNoAD.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError error);
}
