/*
 * Result envelope without a data object, mapping the errorCode and r_msg keys onto rCode and rMsg.
 */
package com.lanvalor.busineeslib.base;

import app.net.core.base.ApiResponse;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 返回结果基类
 */

public class BaseResult extends ApiResponse {

    @SerializedName("errorCode")
    public String rCode;

    @SerializedName("r_msg")
    public String rMsg;

}
