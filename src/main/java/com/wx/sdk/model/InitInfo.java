/*
 * Plain holder for the four initialization strings: aid, channel id, site and key. Each getter
 * returns whatever its setter last stored, or null before any set; no field is checked or derived.
 */
package com.wx.sdk.model;

/**
 * SDK初始化参数
 */
public class InitInfo {
    private String aid;
    private String channelId;
    private String site;
    private String key;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
