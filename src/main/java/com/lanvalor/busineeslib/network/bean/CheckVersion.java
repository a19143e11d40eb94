/*
 * Defines the bodies for a version check. The request sends an app code, the current version and a
 * phone number. The response reports the newest and minimum versions, release notes, a download
 * URL, and flags for whether an update is needed and whether it is forced.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CheckVersion extends BaseEntity {

    public static class request extends BaseEntity {
        /**
         * appCode is preset, so callers only need to fill version and phone.
         */
        @SerializedName("appCode")
        public String appCode="boss";
        //版本号
        @SerializedName("version")
        public String version;
        // 手机号
        @SerializedName("phone")
        public String phone;
    }

    public static class response extends BaseResponse<response> {
        //新版本
        @SerializedName("newVersion")
        public String newVersion;
        // 最小支持版本号
        @SerializedName("minVersion")
        public String minVersion;
        // 更新说明
        @SerializedName("updateDescription")
        public String updateDescription;
        // apk下载路径
        @SerializedName("apkUrl")
        public String apkUrl;
        // 是否有新版本需要更新
        @SerializedName("needUpdate")
        public boolean needUpdate ;
        // 是否强制更新
        @SerializedName("forceUpdate")
        public boolean forceUpdate;
    }
}
