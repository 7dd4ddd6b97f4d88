/*
 * Issues a GET through HttpTools and reduces the outcome to a single PayListener call, which runs
 * on the main thread.
 */
package com.wx.platform.api;

import android.app.Activity;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.HttpTools;

/**
 * GET a URL and hand its body on
 */
public class PayHelper {

    public void checkPayOrder(Activity activity, String url, final PayListener listener) {
        HttpTools.doGetRequest(url, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                // A 2xx status hands on the body. Any other status and any exception both call
                // onFailure with no detail, so the listener cannot tell the two apart.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.getBody());
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.onFailure();
            }
        });
    }
}
