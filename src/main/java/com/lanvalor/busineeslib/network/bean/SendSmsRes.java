/*
 * Defines the request that asks for an SMS code for a mobile number, sending an integer scene
 * value with it.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class SendSmsRes extends BaseEntity {
    public static class request extends BaseEntity {
        @SerializedName("scene")
        public int scene;
        @SerializedName("mobile")
        public String mobile;

    }
}
