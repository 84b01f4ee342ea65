/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, local placeholder creatives, no network. */
package com.df.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    int imageWidth;
    int imageHeight;
    float expressWidthDp;
    float expressHeightDp;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int w, int h) {
            slot.imageWidth = w;
            slot.imageHeight = h;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float wDp, float hDp) {
            slot.expressWidthDp = wDp;
            slot.expressHeightDp = hDp;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
