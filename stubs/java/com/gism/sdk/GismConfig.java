// Stand-in for the UC (gism) ad-attribution SDK: its init settings.
package com.gism.sdk;

import android.content.Context;

/**
 * Builder fills one shared GismConfig; newBuilder ignores its context, and build returns that same
 * object.
 */
public class GismConfig {
    String appId;
    String appName;
    String appChannel;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
