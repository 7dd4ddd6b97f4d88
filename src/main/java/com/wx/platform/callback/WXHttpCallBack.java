/*
 * Turns a server response into either a string map for onSuccess or a message for onFailure, which
 * subclasses implement. onComplete requires a successful response, a non-empty body and a JSON
 * object with "result" and a "data" object; onError sends transport errors to onFailure as well.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 与服务器通信结果回调
 */
public abstract class WXHttpCallBack implements HttpCallBack {

    private static final String TAG = "HTTP";

    @Override
    public void onComplete(Response response) {
        try {

            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {

                    JSONObject jsonObject = new JSONObject(response.getBody());

                    // "data" is read before "result" is checked, so a body without a "data" object
                    // throws and ends in the catch below, even when result is non-zero.
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A result of 0 means success. Any other value logs "errorcode" and passes
                    // "msg" from data to onFailure. A missing key there throws into the catch.
                    if (jsonObject.getInt("result") == 0) {
                        Map<String, String> content = new HashMap<String, String>();
                        Iterator<String> it = data.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            content.put(key, data.getString(key));
                        }
                        // A success with an empty object, such as {"result":0,"data":{}}, is
                        // reported as a parse failure rather than an empty success.
                        if (content.size() > 0) {
                            onSuccess(content);
                        } else {
                            onFailure("数据解析异常");
                        }

                    } else {
                        LogTools.e(TAG, "Request errorcode :" + data.getString("errorcode"));
                        LogTools.e(TAG, "Request msg :" + data.getString("msg"));
                        onFailure(data.getString("msg"));
                    }
                } else {
                    onFailure("读取数据异常");
                    LogTools.e(TAG, "Request msg : 读取数据异常,数据为空");
                }
            } else {
                onFailure("网络请求异常");
                LogTools.e(TAG, "Request msg : 数据解析异常");
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside a subclass's onSuccess or onFailure, ends
            // here as a second onFailure call.
            onFailure("未知异常");
            LogTools.e(TAG, "Request msg : 未知异常");
        }
    }

    public abstract void onSuccess(Map<String, String> content);

    public abstract void onFailure(String msg);

    @Override
    public void onError(Throwable t) {
        // A transport error reaches subclasses as a failure too.
        if (null != t) {
            LogTools.e(TAG, "exception: " + t.getMessage());
        }
        onFailure("网络连接失败");
    }
}
