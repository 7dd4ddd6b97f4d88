/*
 * Receives either the response, whatever its status code, or the exception that stopped the
 * request.
 */
package com.wx.common.http;

/**
 * HTTP请求回调，在主线程执行
 */
public interface HttpCallBack {
    void onComplete(Response response);
    void onError(Throwable error);
}
