/*
 * Builds a WXUser from login results, filling in channel values from the loaded WXSetting and
 * packing the site, the channel id and the caller's params into a JSON string. It returns null
 * when no settings are loaded or when the JSON could not be built.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.util.Map;

import org.json.JSONObject;

public class UserBuilder {

    public static WXUser buildUser(String sdkUid, String account, String sessionId, String customChannelId, String customChannelName, Map<String, String> params) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if (!wxSetting.isSuccessful()) return null;

        String defaultChannelId = wxSetting.getChannelId();
        // The user's channel id always comes from the settings, and a custom channel id goes only
        // into the JSON data. An empty channel name falls back to a fixed default.
        String defaultChannelName = TextUtils.isEmpty(customChannelName) ? "Lumina" : customChannelName;
        String dataJson = buildDataJson(params, TextUtils.isEmpty(customChannelId) ? defaultChannelId : customChannelId);

        if (!TextUtils.isEmpty(dataJson)) {
            WXUser user = new WXUser();
            user.setUid(sdkUid);
            user.setName(account);
            user.setSessionId(sessionId);
            user.setChannelId(defaultChannelId);
            user.setChannelName(defaultChannelName);
            user.setData(dataJson);
            return user;
        }

        return null;
    }

    /**
     * The settings keys are written first, so a params entry named site or channel replaces them.
     * A null params map throws inside the try, which leaves "" and makes buildUser return null.
     */
    private static String buildDataJson(Map<String, String> params, String channelId) {
        String str = "";
        try {
            JSONObject json = new JSONObject();
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            if (wxSetting.isSuccessful()) {
                json.put(WXSetting.SITE, wxSetting.getString(WXSetting.HOULANG_SITE));//网站id
                json.put(WXSetting.CHANNEL_ID, channelId);//渠道id
            }
            for (Map.Entry<String, String> sn : params.entrySet()) {
                json.put(sn.getKey(), sn.getValue());
            }
            str = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
