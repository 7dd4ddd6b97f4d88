// Stand-in for the TouTiao (bytedance) app-log SDK: its init settings.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String appName;
    boolean enablePlay;

    public InitConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
