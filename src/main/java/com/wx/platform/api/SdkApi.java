/*
 * Static client for the SDK server: each method builds a parameter map, posts it with
 * HttpTools.doPostRequest to a path under ApiUrls.baseUrl or ApiUrls.logUrl, and turns the JSON
 * reply into a listener callback or a log line. Business calls start from buildBaseParams, which
 * adds app id, channel, site, a time-based hash sign and OAID. The two log reports start from
 * buildDeviceParams and sign the whole key-sorted map with generateSign. All helpers read shared
 * state from WXControlCenter (the setting, currentActivity, OAID) and skip their fields unless the
 * setting loaded successfully and an activity is current, so both must be in place before any
 * request. Replies arrive asynchronously through HttpCallBack or WXHttpCallBack.
 */
package com.wx.platform.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.wx.callback.OrderResultListener;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.DeviceTools;
import com.wx.common.tools.DialogTools;
import com.wx.common.tools.HashTools;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sign.WXSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {

    /**
     * 服务器验证sessionid
     *
     * @param uid
     * @param session
     * @param data
     */
    public static void verifySession(String uid, String session, final String data) {
        // Nothing is sent when the setting has not loaded, and the method has no listener, so the
        // caller learns nothing either way.
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        if (setting.isSuccessful()){
            Map<String, String> params = new HashMap<>();
            // Seconds since the epoch; the same string is both signed and sent as time, so the two
            // must come from this one value.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = WXSign.getSign(setting.getString("houlang_site"), setting.getString("houlang_key"), time);
            params.put("data", data);
            params.put("uid", uid);
            params.put("sessionid", session);
            params.put("sign", sign);
            params.put("time", time);
            params.put("site", setting.getString("houlang_site"));
            // Logs the full request with the sessionid value masked before posting.
            logRequest(ApiUrls.baseUrl+"/api/verify_sessionid", params);
            HttpTools.doPostRequest(ApiUrls.baseUrl+"/api/verify_sessionid", params, new HttpCallBack() {
                @Override
                public void onComplete(Response response) {
                    if (response.isSuccessful()) {
                        LogTools.e("WXRequest", "测试登录验证接口:"+response.getBody());
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * 客户端通知服务器充值成功
     * @param orderId
     */
    public static void reportPaySuccess(String orderId) {
        // Fire-and-forget: the reply body is ignored and errors are only printed. If the setting
        // is not loaded the request carries only orderid.
        Map<String, String> params = buildBaseParams();
        params.put("orderid", orderId);
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk/clientpaysuccess", params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {

            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * query其它渠道
     *
     * @param activity
     * @param queryInfo
     * @param listener
     */
    public static void queryChannelOther(Activity activity, Map<String,String> queryInfo, final WXChannelCallBackListener listener) {
        // queryInfo entries are put after the base params, so a key present in both overwrites the
        // base value.
        Map<String, String> params = buildBaseParams();
        for (Map.Entry<String, String> entry : queryInfo.entrySet()) {
            params.put(entry.getKey(),entry.getValue());
        }
        // Flattens every parameter into one JSON object, e.g. {aid=1, token=x} becomes
        // {"aid":"1","token":"x"}, sent as the single field data.
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, String> entry:params.entrySet()){
            try {
                jsonObject.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The map is cleared and reused so the request body holds only the data field.
        params.clear();
        params.put("data",jsonObject.toString());
        // WXHttpCallBack hands over the parsed data map or an error string, and both are forwarded
        // to the listener unchanged.
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk_callback/getchannelother?", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                listener.onSuccess(data);

            }

            @Override
            public void onFailure(String e) {

                listener.onFailure(e);

            }
        });
    }

    public static void queryChannelUserInfo(Map<String,String> queryInfo, final WXChannelCallBackListener listener) {

        // Same flattening as queryChannelOther: base params plus queryInfo, overridden by key,
        // sent as one JSON string in data; only the endpoint differs.
        Map<String, String> params = buildBaseParams();
        for (Map.Entry<String, String> entry : queryInfo.entrySet()) {
            params.put(entry.getKey(),entry.getValue());
        }
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, String> entry:params.entrySet()){
            try {
                jsonObject.put(entry.getKey(),entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.clear();
        params.put("data",jsonObject.toString());

        // Results are forwarded unchanged to the caller's listener.
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk_callback/getchanneluserinfo?", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                listener.onSuccess(data);

            }

            @Override
            public void onFailure(String e) {

                listener.onFailure(e);

            }
        });
    }



    /**
     * 查询订单状态
     * @param orderNo
     */
    public static void checkOrder(String orderNo, final WXChannelCallBackListener listener) {
        Map<String, String> params = buildBaseParams();
        // This endpoint is sent the lowercase key orderid, while checkOrderWithDialog sends
        // orderId.
        params.put("orderid", orderNo);
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk/checkorder?", params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                // Only a successful response is parsed: result 0 with data.status true gives
                // onSuccess(null), result 0 with status false gives the unpaid message, and any
                // other result gives the request-failed message.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object=new JSONObject(response.getBody());
                        int result = object.getInt("result");
                        if (result == 0){
                            JSONObject dataJson =object.getJSONObject("data");
                            if (dataJson.getBoolean("status")){
                                listener.onSuccess(null);
                            }else {
                                listener.onFailure("未支付或支付失败");
                            }
                        }else {
                            listener.onFailure("请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure("解析异常");
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // Transport errors reach the listener as a network failure; the Throwable itself
                // is dropped.
                listener.onFailure("网络异常");
            }
        });
    }



    public static void createOrder(String uid, String userName, WXPayInfo payInfo, final WXOrderCallBackListener listener) {
        Map<String, String> params = buildBaseParams();

        // Every WXPayInfo field is sent as a string; the product description goes out three times,
        // as subject, desc and productDesc.
        params.put("orderId", payInfo.getOrderId());
        params.put("serverId", payInfo.getServerId());
        params.put("extraInfo", payInfo.getExtraInfo());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("grade",payInfo.getRoleLevel());
        // Numeric price and ratio become strings by concatenation, e.g. a price of 6 is sent as
        // "6".
        params.put("amount", payInfo.getPrice()+"");
        params.put("subject", payInfo.getProductDesc());
        params.put("desc", payInfo.getProductDesc());
        params.put("productDesc", payInfo.getProductDesc());
        params.put("productName", payInfo.getProductName());
        params.put("ratio", payInfo.getRatio()+"");
        params.put("uid",uid);
        params.put("username",userName);
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk/createorder", params, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                try {
                    List<PMDetail> pmList =new ArrayList<>();
                    // The paytype value is itself a JSON array string, parsed here; e.g.
                    // [{"paytype":"a","desc":"b"}] yields one PMDetail with paytype a and desc b,
                    // in array order.
                    String paytype = data.get("paytype");
                    JSONArray payArray = new JSONArray(paytype);
                    for (int i = 0; i < payArray.length(); i++) {
                        JSONObject payObj = payArray.getJSONObject(i);
                        String pay = payObj.getString("paytype");
                        String desc = payObj.getString("desc");
                        PMDetail pmDetail = new PMDetail();
                        pmDetail.setDesc(desc);
                        pmDetail.setPaytype(pay);
                        pmList.add(pmDetail);
                    }
                    listener.orderSuccess(pmList);
                } catch (JSONException e) {
                    listener.orderFailure("解析异常");
                }
            }

            @Override
            public void onFailure(String e) {
                listener.orderFailure(e);
            }
        });
    }


    public static void getPayOrder(Activity activity,String orderId,String payType, final OrderResultListener listener) {
        Map<String, String> params = buildBaseParams();
        params.put("orderId", orderId);
        params.put("paytype", payType);

        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk/getpayorder", params, new WXHttpCallBack() {

            @Override
            public void onSuccess(Map<String, String> data) {

                // Only the order_id field of the reply reaches the listener; it is null if the
                // server omits it.
                listener.onSuccess(data.get("order_id"));

            }

            @Override
            public void onFailure(String e) {

                listener.onFailure(e);
            }
        });
    }

    /**
     * 查询订单支付状态
     * @param activity
     * @param orderNo
     * @param listener
     */
    public static void checkOrderWithDialog(Activity activity, final String orderNo, final OrderResultListener listener) {
        Map<String, String> params = buildBaseParams();
        // This endpoint is sent the key orderId, not the lowercase orderid used by checkOrder.
        params.put("orderId", orderNo);

        // With a null activity no dialog can be shown, so no request is made and the listener is
        // never called.
        if (activity != null) {
            // The progress dialog is dismissed on every path: the finally block, the empty-body
            // branch and onError.
            final ProgressDialog progressDialog = DialogTools.showProgress(activity, "", "请求中");

                HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk/checkorder", params, new HttpCallBack() {
                    @Override
                    public void onComplete(Response response) {
                        // Checks the body rather than response.isSuccessful(), so any non-empty
                        // body is parsed.
                        if (!TextUtils.isEmpty(response.getBody())) {
                            try {
                                JSONObject resultData = new JSONObject(response.getBody());
                                // data is read before result is checked, so a reply without a data
                                // object falls into the catch and reports a connection failure.
                                JSONObject obj = resultData.getJSONObject("data");
                                if (resultData.getInt("result") == 0) {
                                    if (obj.getBoolean("status")) {
                                        listener.onSuccess("success");
                                    } else {
                                        // Both the unpaid case and a non-zero result pass the
                                        // server's data.msg to the listener.
                                        listener.onFailure(obj.getString("msg"));
                                    }
                                } else {
                                    listener.onFailure(obj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure("网络连接失败");
                            }finally {
                                DialogTools.dismiss(progressDialog);
                            }
                        } else {
                            DialogTools.dismiss(progressDialog);
                            listener.onFailure("读取数据异常");
                        }
                    }
                    @Override
                    public void onError(Throwable error) {
                        DialogTools.dismiss(progressDialog);
                        listener.onFailure("网络连接失败");
                    }
                });
            }
        }

    /**
     * 平台对接上报YYB结果
     * @param cpToken
     */
    public static void reportPayBack(String cpToken,final WXCommonListener<String> listener) {
        Map<String, String> params = buildBaseParams();
        // The token is sent as the data field next to the base params.
        params.put("data", cpToken);
        HttpTools.doPostRequest(ApiUrls.baseUrl+"/sdk_callback/payback/111/1_2_2", params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    // An unsuccessful or empty response produces no callback.
                    if (response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
                        JSONObject resultJson = new JSONObject(response.getBody());
                        int result = resultJson.getInt("result");
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        // Result 1 is only logged with its errorcode and msg; any other result
                        // counts as success and passes data.msg to onSuccess.
                        if (result==1){
                            LogTools.e("WXRequest", "onCheckYYBRequest errorcode :" + dataJson.getInt("errorcode"));
                            LogTools.e("WXRequest", "onCheckYYBRequest msg :" + dataJson.getString("msg"));
                        }else {
                            listener.onSuccess(dataJson.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply, or one missing data, errorcode or msg, reports a parse
                    // error.
                    listener.onFailure("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable error) {
                listener.onFailure("网络连接失败");
                if(error!=null){
                    error.printStackTrace();
                }
            }
        });
    }

    public static void checkPayOrder(Activity activity, String url, PayListener listener) {
        // Each call delegates to a new PayHelper instance, so no state carries over between
        // checks.
        new PayHelper().checkPayOrder(activity, url, listener);
    }

    /**
     * 激活日志上报
     */
    public static void reportActivation(){

        // Signs the device params first and adds sign afterwards, so the sign field is not part of
        // its own signed content.
        Map<String, String> params = buildDeviceParams();
        params.put("sign",generateSign(params));
        // Activation goes to logUrl plus the path fixed at ApiUrls load, not to baseUrl.
        HttpTools.doPostRequest(ApiUrls.logUrl+ApiUrls.activatePath, params, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
                        JSONObject resultJson = new JSONObject(response.getBody());
                        int result = resultJson.getInt("result");
                        // The outcome is only logged: result 0 means success, otherwise
                        // data.errorcode and data.msg are written to the log.
                        if (result == 0){
                            LogTools.e("Data","激活日志报送成功");
                        }else {
                            LogTools.e("Data","激活日志报送失败");
                            JSONObject dataJson = resultJson.getJSONObject("data");
                            LogTools.e("Data",dataJson.getString("errorcode"));
                            LogTools.e("Data",dataJson.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e("Data","激活日志报送失败,解析异常");
                }


            }

            @Override
            public void onError(Throwable error) {
                LogTools.e("Data","激活日志报送失败,网络错误");
            }
        });
    }

    /**
     * 登陆日志上报
     * @param submitData
     */
    public static void reportLoginLog(SubmitData submitData){
        // The map is a TreeMap, so the fields added below stay in key order for generateSign.
        Map<String, String> dataMap = buildDeviceParams();
        dataMap.put("uid", submitData.getSdkUid());
        dataMap.put("username", submitData.getSdkName());
        dataMap.put("sid", submitData.getZoneId());
        dataMap.put("roleid", submitData.getRoleId());
        dataMap.put("rolename", submitData.getRoleName());
        dataMap.put("level", submitData.getRoleLevel());
        dataMap.put("onlinetime", submitData.getOnLineTime());
        // ext and ext_1 are sent empty yet still signed, appearing as ext=& and ext_1=& in the
        // signed string.
        dataMap.put("ext", "");
        dataMap.put("ext_1", "");
        // Must run after every field is added, because the sign covers exactly the map's contents
        // at this point.
        dataMap.put("sign",generateSign(dataMap));
        HttpTools.doPostRequest(ApiUrls.logUrl+ApiUrls.loginPath, dataMap, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                try {
                    if (response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
                        JSONObject resultJson = new JSONObject(response.getBody());
                        // As with activation, the result is only logged and no caller is notified.
                        int result = resultJson.getInt("result");
                        if (result == 0){
                            LogTools.e("Data","登录日志报送成功");
                        }else {
                            LogTools.e("Data","登录日志报送失败");
                            JSONObject dataJson = resultJson.getJSONObject("data");
                            LogTools.e("Data",dataJson.getString("errorcode"));
                            LogTools.e("Data",dataJson.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogTools.e("Data","登录日志报送失败,解析异常");
                }

            }

            @Override
            public void onError(Throwable error) {
                LogTools.e("Data","登录日志报送失败,网络错误");

            }
        });
    }

    /**
     * 基础参数
     *
     * @return
     */
    private static Map<String, String> buildBaseParams() {
        // Returns an empty map unless the setting loaded successfully and an activity is current;
        // callers then send only their own fields.
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        Map<String, String> dataMap = new HashMap<>();
        Activity activity = WXControlCenter.currentActivity;

        if (wxSetting.isSuccessful() && activity != null) {
            String channel = wxSetting.getString("channel");
            // A missing or empty channel falls back to "116".
            if (TextUtils.isEmpty(channel)) {
                channel = "116";
            }

            dataMap.put("aid", wxSetting.getString("houlang_aid"));
            dataMap.put("channelid", channel);
            // The same channel value is sent under two keys, channelid and channel.
            dataMap.put("channel", channel);
            dataMap.put("version", "1.0");
            // Seconds since the epoch; the same value is signed and sent as time.
            long time = System.currentTimeMillis() / 1000;
            dataMap.put("site", wxSetting.getString("houlang_site"));
            // The sign covers only site, time and key, not the other fields: site s, time 1000 and
            // key k give hash("s1000k").
            dataMap.put("sign", HashTools.hash(wxSetting.getString("houlang_site") + time + wxSetting.getString("houlang_key")));
            dataMap.put("time", time+"");
            dataMap.put("oaid", WXControlCenter.OAID);

        }
        return dataMap;
    }

    /**
     * 设备参数
     *
     * @return
     */
    private static Map<String, String> buildDeviceParams() {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        // A TreeMap, unlike the HashMap in buildBaseParams, iterates keys in sorted order, which
        // generateSign relies on for a reproducible signed string.
        Map<String, String> dataMap = new TreeMap<>();
        Activity activity = WXControlCenter.currentActivity;

        // Same precondition as buildBaseParams; otherwise the map is returned empty.
        if (wxSetting.isSuccessful() && activity != null) {
            long time = System.currentTimeMillis() / 1000;
            dataMap.put("aid", wxSetting.getString("houlang_aid"));
            dataMap.put("version", "1.0");
            dataMap.put("site", wxSetting.getString("houlang_site"));
            dataMap.put("time", time+"");

            // Several device fields read from the current activity, which is why it must be
            // non-null here.
            dataMap.put("mac", DeviceTools.getMac());
            dataMap.put("device", DeviceTools.getDeviceId(activity));
            dataMap.put("gameversion", DeviceTools.getGameVersion(activity));
            dataMap.put("modeltype", DeviceTools.getModelType());
            dataMap.put("device_fr", DeviceTools.getManufacturer());
            dataMap.put("device_model", DeviceTools.getDeviceModel());
            dataMap.put("device_resolution", DeviceTools.getResolution(activity));
            dataMap.put("device_version",DeviceTools.getSystemVersion());
            dataMap.put("device_net", DeviceTools.getNetworkType(activity));
            dataMap.put("oaid",WXControlCenter.OAID);

        }
        return dataMap;
    }

    // 签名：site + 按key排序的 key=value& 串 + key，再取摘要
    private static String generateSign(Map<String, String> dataMap) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        Activity activity = WXControlCenter.currentActivity;
        StringBuffer sbf = new StringBuffer();
        // Builds site, then key=value& for each entry in the map's iteration order, then the
        // secret key; with site s, map {aid=1, time=9} and key k the string is "said=1&time=9k"
        // before hashing.
        if (wxSetting.isSuccessful() && activity != null) {
            sbf.append(wxSetting.getString("houlang_site"));
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                sbf.append(entry.getKey());
                sbf.append("=");
                sbf.append(entry.getValue());
                sbf.append("&");
            }
            // Drops the trailing & left by the loop, so the last pair is followed directly by the
            // key.
            sbf.deleteCharAt(sbf.length()-1);
            sbf.append(wxSetting.getString("houlang_key"));
        }
        // The string is trimmed, so whitespace at either end of site or key is not part of the
        // signed text.
        return HashTools.hash(sbf.toString().trim());
    }
    private static void logRequest(String url, Map<String, String> params) {
        // Each pair is prefixed with &, and substring(1) strips the first one, so params needs at
        // least one entry; verifySession always passes six.
        String query = "";
        for (String key : params.keySet()) {
            // The sessionid value is replaced with *** so it never reaches the log.
            query = query + "&" + key + "=" + ("sessionid".equals(key) ? "***" : params.get(key));
        }
        LogTools.e("HttpTool", url + "?" + query.substring(1));
    }

}
