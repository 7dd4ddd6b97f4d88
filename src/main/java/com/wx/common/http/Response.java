/*
 * Immutable pair of HTTP status code and body that can hold any status, 4xx and 5xx included.
 */
package com.wx.common.http;

/**
 * HTTP响应：状态码和响应体
 */
public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * Only 2xx counts: 200 and 299 pass, while 304 and 404 do not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
