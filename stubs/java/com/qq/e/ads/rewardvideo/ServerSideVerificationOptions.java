/*
 * Stand-in for ServerSideVerificationOptions of the GDT SDK (com.qq.e.ads.rewardvideo): what the ad
 * server would pass on to the app's server when a reward is earned.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    public final String customData;
    public final String userId;

    private ServerSideVerificationOptions(Builder builder) {
        customData = builder.customData;
        userId = builder.userId;
    }

    public static class Builder {
        private String customData;
        private String userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
