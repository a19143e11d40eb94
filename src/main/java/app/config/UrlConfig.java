/*
 * Holds the server base addresses for the current environment and builds the report page links
 * that open in the app's web views. setEnvironment must run before any builder, since every
 * builder starts from sentryUrl. A non-empty app.server system property overrides both addresses
 * after the environment switch.
 */
package app.config;

import android.text.TextUtils;

/**
 * 接口的请求地址
 */
public class UrlConfig {


    /**
     * 切换环境 1方面调试  2预发布  3线上
     *
     * force  切换到目标环境时，才需设置为true
     */
    public static int envType ;
    /**
     * In debug mode, force saves type under envir_type; otherwise a previously saved value wins
     * and type is only the fallback. Outside debug mode, type is used as given.
     */
    public static void setEnvironment(int type,boolean force){
        envType = type;
        if (AppRuntime.debugMode){
            if (force) {
                AppPreferences.getInstance().setIntValue( "envir_type",type);
            }else {
                envType = AppPreferences.getInstance().getIntValue("envir_type",type);
            }
        }

        // Values other than 1, 2 and 3 leave both addresses as they were, which is null if they
        // were never set.
        switch (envType) {
            case 1://调试
                baseUrl = "http://192.168.1.182:8888/";
                sentryUrl = "http://sentry-page1.api1.devhost.example/";
                break;
            case 2://预发环境
                baseUrl = "http://sentry-pre.corp.example/";
                sentryUrl = "http://sentry-pre.corp.example/";
                break;
            case 3: // 线上地址
                baseUrl = "http://siot.corp.example/";
                sentryUrl = "http://sentry.corp.example/";
                break;
        }
        // A server on this machine (the stand-in server) takes the place of both addresses.
        String server = System.getProperty("app.server");
        if (!TextUtils.isEmpty(server)) {
            baseUrl = server;
            sentryUrl = server;
        }
    }

    public static String baseUrl;
    public static String sentryUrl;

    public static final String parkingReportPath = "reports/parking/single?parkGuid=";//停车报告的页面
    public static final String monthlyReportPath = "home/monthlyReport?parkGuid=";//月度收益报告的页面
    public static final String serviceReportPath = "reports/service/case?parkGuid=";//服务报告的页面

    public static String buildParkingReportUrl(String currentParkingName, String currentParkingInfo, int type, String date) {
         // An empty guid falls back to AppRuntime.currentParkingInfo, and an empty name falls back
         // to AppRuntime.currentParkingName and then to the all-lots label. With sentryUrl "S/",
         // guid "g", no names and type 1, the result is
         // S/reports/parking/single?parkGuid=g&parkName=<all-lots label>&type=1. Values are
         // inserted as given.
         String url = String.format("%sreports/parking/single?parkGuid=%s&parkName=%s&type=%s",sentryUrl, TextUtils.isEmpty(currentParkingInfo)?AppRuntime.currentParkingInfo:currentParkingInfo, TextUtils.isEmpty(currentParkingName)?TextUtils.isEmpty(AppRuntime.currentParkingName)?"全部车场":AppRuntime.currentParkingName:currentParkingName,type);
        if (!TextUtils.isEmpty(date)) {
            url = url + "&date=" + date;
        }
        return url;
    }

    public static String buildPresentCarRecordUrl(String currentParkingName, String currentParkingInfo) {
// 在场车辆统计
       return String.format("%spresentcarrecord?parkGuid=%s&parkName=%s", sentryUrl, TextUtils.isEmpty(currentParkingInfo) ? AppRuntime.currentParkingInfo : currentParkingInfo, TextUtils.isEmpty(currentParkingName) ? AppRuntime.currentParkingName : currentParkingName);
    }


    public static String buildServiceReportUrl(String currentParkingInfo, String currentParkingName, String date, int type) {
        // The argument order here is guid first, then name, the reverse of buildParkingReportUrl.
        // Empty values fall back to AppRuntime in the same way, but without the all-lots label.
        String url = String.format(sentryUrl + serviceReportPath + "%s&parkName=%s", TextUtils.isEmpty(currentParkingInfo)?AppRuntime.currentParkingInfo:currentParkingInfo, TextUtils.isEmpty(currentParkingName)?AppRuntime.currentParkingName :currentParkingName);
        if (!TextUtils.isEmpty(date)) {
            url = url + "&serviceReportDate=" + date;
        }

        return url;
    }

    public static String buildMonthlyReportUrl(String parkGuid, int type, String date) {
        // parkGuid is appended as given, so an empty string yields parkGuid=&type=...
        String url = sentryUrl + monthlyReportPath + parkGuid + "&type=" + type;
        if (!TextUtils.isEmpty(date)) {
            url = url + "&date=" + date;
        }
        return url;
    }


    // 首页地址
    public static String buildIndexUrl() {
        return sentryUrl + "index.html";
    }
}
