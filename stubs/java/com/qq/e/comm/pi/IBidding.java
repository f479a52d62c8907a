/*
 * Stand-in for IBidding of the GDT SDK (com.qq.e.comm.pi): the bidding reports an ad takes. With no
 * ad served there is no auction, so the ads of this stand-in ignore them.
 */
package com.qq.e.comm.pi;

public interface IBidding {
    void sendWinNotification(int price);

    void sendLossNotification(int price, int reason, String adnId);

    void setBidECPM(int price);
}
