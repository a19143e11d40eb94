/*
 * Defines a response whose JSON data value, a single string, is read into the token field
 * alongside what BaseResult holds.
 */
package com.lanvalor.busineeslib.network.bean.fee_carcheck;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class HKTokenEntity extends BaseEntity {

    public static class response extends BaseResult {

        @SerializedName("data")
        public String token;
    }
}
