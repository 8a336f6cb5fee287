// Stand-in for the unavailable ad network, written for this app: only what the app calls.
package com.bytedance.sdk.openadsdk;

/** Start-up settings of the ad network; the stand-in needs none of them. */
public class TTAdConfig {
    /** Builds a TTAdConfig. */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
