/*
 * Defines the request body for submitting feedback text with two contact numbers and a list of
 * picture URLs. Gson serializes each field under its annotated key.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppFeedBack extends BaseEntity {

    public static class request extends BaseEntity {

        @SerializedName("content")
        public String content;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("phone")
        public String phone;

        @SerializedName("pictureUrls")
        public List<String> pictureUrls;

    }

}
