/*
 * Defines the update check exchange. The request sends a version string and an app name. The
 * response returns a force flag, a download path, notes, a version name, a file size and the
 * latest version as an int.
 */
package com.lanvalor.busineeslib.network.bean.feeuisetting;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo extends BaseEntity {

    public static class request extends BaseEntity {
        @SerializedName("version")
        public String version;
        @SerializedName("appName")
        public String appName;

    }

    public static class response extends BaseResponse<response> {
        /**
         * The JSON key isForce is read into the field isFore.
         */
        @SerializedName("isForce")
        public boolean isFore;

        public String getPath() {
            return path;
        }

        @SerializedName("loadPath")
        public String path;
        @SerializedName("reMark")
        public String reMark;
        @SerializedName("versionName")
        public String versionName;
        @SerializedName("fileSize")
        public long fileSize;
        @SerializedName("latestVersion")
        public int version;

    }
}
