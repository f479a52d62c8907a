/*
 * Stand-in for RewardVideoADListener of the GDT SDK (com.qq.e.ads.rewardvideo): the reward video's
 * outcome; here always onError (no ad).
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onError(AdError error);
}
