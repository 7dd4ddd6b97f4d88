/*
 * Holds the static server base URLs, which start as null here, and two log endpoint paths built
 * once when the class is initialized.
 */
package com.wx.platform.api;

import com.wx.platform.utils.RandomUtils;

public class ApiUrls {

    public static String baseUrl ;
    public static String secondaryUrl ;

        public static String logUrl ;
        public static String reportUrl ;
        /**
         * Computed once at class load, so the path stays fixed for the life of the process; SdkApi
         * appends it to logUrl.
         */
        public static String activatePath = "/z"+ RandomUtils.randomString()+"/a"+RandomUtils.randomString();  //激活日志路径
        public static String loginPath    = "/z"+RandomUtils.randomString()+"/b"+RandomUtils.randomString();  //登录日志路径

}
