/*
 * Defines the upload response, whose JSON data value, a single string, is read into the url field.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UploadEntity extends BaseEntity{

    public static class response extends BaseResult{

        @SerializedName("data")
        public String url;
    }
}
