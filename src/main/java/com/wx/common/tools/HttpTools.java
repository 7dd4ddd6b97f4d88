/*
 * Runs each GET or form POST on its own new thread using HttpURLConnection, then posts the outcome
 * to the main looper through one shared Handler. doPostRequest form-encodes its map, while
 * doGetRequest sends no body. Both go through execute, which calls request on the worker thread. A
 * finished exchange reaches onComplete with whatever status came back, and only a thrown exception
 * reaches onError, so callers must check the status themselves.
 */
package com.wx.common.tools;

import android.os.Handler;
import android.os.Looper;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求：在后台线程执行，结果回到主线程
 */
public class HttpTools {
    private static final String TAG = "HttpTool";
    /**
     * Bound to the main looper, so callbacks land on the main thread whichever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doPostRequest(final String url, final Map<String, String> params, final HttpCallBack callBack) {
        execute(url, "POST", encode(params), callBack);
    }

    public static void doGetRequest(final String url, final HttpCallBack callBack) {
        execute(url, "GET", null, callBack);
    }

    private static void execute(final String url, final String method, final String body, final HttpCallBack callBack) {
        // A fresh thread is started for every call, with no pool and no limit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All network I/O happens here, off the main thread.
                    final Response response = request(url, method, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This is called for every status, 404 and 500 included.
                            callBack.onComplete(response);
                        }
                    });
                } catch (final Exception e) {
                    LogTools.e(TAG, method + " " + url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Response request(String url, String method, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Connect and read each time out after 10 seconds; a timeout throws and ends in
            // onError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only POST supplies a body; GET passes null and sends nothing.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above, the body comes from the error stream, because
            // getInputStream would throw.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // getErrorStream can return null, and the body is then an empty string.
            if (is != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                is.close();
            }
            return new Response(code, bos.toString("UTF-8"));
        } finally {
            // Runs after success and after any exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined with &, following the map's iteration order. For example, a
                // value "1 2" for a and a null b give a=1+2&b=.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            LogTools.e(TAG, "encode: " + e.getMessage());
        }
        return sb.toString();
    }
}
