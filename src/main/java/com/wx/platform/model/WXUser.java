/*
 * Holds the identity of a signed-in user as six plain string properties: uid, name, session id,
 * channel id and name, and a free-form data string. Each getter returns the field unchanged and
 * each setter overwrites it without checks, so any field stays null until set.
 */
package com.wx.platform.model;

/**
 * 登录成功后交给游戏的用户
 */
public class WXUser {
    private String uid;
    private String name;
    private String sessionId;
    private String channelId;
    private String channelName;
    /**
     * Kept as an opaque string; this class never parses it.
     */
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
