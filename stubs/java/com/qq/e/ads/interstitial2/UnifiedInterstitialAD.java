/*
 * Stand-in for UnifiedInterstitialAD of the GDT SDK (com.qq.e.ads.interstitial2), an ad service that
 * is not rebuilt here: loading (normal or full screen) finds no ad and tells the listener through
 * onNoAD (once the caller's current work is done); nothing is shown.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD implements IBidding {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnifiedInterstitialADListener listener;

    /**
     * Keeps neither the activity nor posId, and the setters below keep nothing, since no ad is
     * ever requested. The SDK's ad loads from the given position and applies these settings to it.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        noAd();
    }

    public void loadFullScreenAD() {
        noAd();
    }

    private void noAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onNoAD(AdError.NO_AD);
            }
        });
    }

    /**
     * Does nothing here, as no ad is ever shown. The SDK's close shuts the interstitial on screen.
     */
    public void close() {
    }

    /** A destroyed ad tells its listener nothing more. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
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
