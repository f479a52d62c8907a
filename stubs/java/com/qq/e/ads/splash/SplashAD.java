/*
 * Stand-in for SplashAD of the GDT SDK (com.qq.e.ads.splash), an ad service that is not rebuilt
 * here: fetching shows nothing and tells the listener there is no ad (once the caller's current
 * work is done).
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class SplashAD implements IBidding {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void fetchAdOnly() {
        noAd();
    }

    /**
     * Nothing is added to the container here, while the SDK shows the splash inside it.
     */
    public void fetchAndShowIn(ViewGroup container) {
        noAd();
    }

    private void noAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.NO_AD));
    }

    @Override
    public void sendWinNotification(int price) {
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }

    @Override
    public void setBidECPM(int price) {
    }
}
