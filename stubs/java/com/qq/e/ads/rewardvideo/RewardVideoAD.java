/*
 * Stand-in for RewardVideoAD of the GDT SDK (com.qq.e.ads.rewardvideo), an ad service that is not
 * rebuilt here: loading finds no ad and tells the listener through onError (once the caller's
 * current work is done); no video plays and no reward is earned.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD implements IBidding {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    /**
     * The options are dropped here; the SDK passes them on to its server for the reward callback.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(AdError.NO_AD));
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
