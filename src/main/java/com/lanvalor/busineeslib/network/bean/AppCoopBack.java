/*
 * Defines the request body that sends a park's name, car count, city, contact details, mobile and
 * device id. Gson writes each public field under the JSON key named in its @SerializedName
 * annotation.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class AppCoopBack extends BaseEntity {

    public static class request extends BaseEntity {
        /**
         * cityId and parkCarCount are primitives, so they hold 0 rather than null when never set.
         */
        @SerializedName("cityId")
        public long cityId ;
        @SerializedName("cityName")
        public String cityName;
        @SerializedName("contactAddress")
        public String contactAddress;
        @SerializedName("contactMobile")
        public String contactMobile;
        @SerializedName("contactName")
        public String contactName;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("parkCarCount")
        public long parkCarCount;
        @SerializedName("parkName")
        public String parkName;

    }

}
