/*
 * Stand-in for UnifiedInterstitialMediaListener of the GDT SDK (com.qq.e.ads.interstitial2): told
 * about a video interstitial's playback; no ad plays here, so it is never called.
 */
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialMediaListener {
}
