/*
 * Stand-in for IUniMPReleaseCallBack of the DCloud uni-MP SDK (io.dcloud.feature.unimp.config):
 * told when a mini program's resources have been released (code 1) or not.
 */
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int pCode, Object pArgs);
}
