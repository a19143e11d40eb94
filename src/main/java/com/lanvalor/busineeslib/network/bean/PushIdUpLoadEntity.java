/*
 * Defines the request that uploads a device id with its device type. Its response type adds no
 * fields, so only what BaseResult carries is read from the reply.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class PushIdUpLoadEntity extends BaseEntity {
    public static class response extends BaseResult {

    }


    public static class request extends BaseEntity {
        /**
         * deviceId : string
         * deviceType : string
         */

        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("deviceType")
        public String deviceType;

    }
}
