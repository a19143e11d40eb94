/*
 * Defines a response that returns a user id and a signature nested under the JSON data key. Data
 * implements Serializable, so it can be written with Java serialization.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignUserIdEntity extends BaseEntity {

    public static class response extends BaseResult {
        @SerializedName("data")
        public Data data;
    }

    public static class Data implements Serializable {

        @SerializedName("userId")
        public String userId;
        @SerializedName("sign")
        public String sign;
    }
}
