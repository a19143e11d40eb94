/*
 * Defines an empty request and a response reporting total, read and unread counts. Each count is a
 * primitive int, so a missing key reads as 0.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SummarylEntity extends BaseEntity {

    public static class request extends BaseEntity {

    }

    public static class response extends BaseResponse<response> {

        @SerializedName("totalCount")
        public int totalCount;

        @SerializedName("readCount")
        public int readCount;

        @SerializedName("unReadCount")
        public int unReadCount;


    }
}
