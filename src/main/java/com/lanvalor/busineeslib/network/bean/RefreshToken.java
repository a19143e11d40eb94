/*
 * Defines the token refresh exchange. The request sends a refresh token, and the response returns
 * an access token and a refresh token under the same JSON keys as the login response.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RefreshToken extends BaseEntity{
    public static class request extends BaseEntity {
        @SerializedName("refreshToken")
        public String refreshToken;
    }

    public static class response extends BaseResponse<response>{
        @SerializedName("accessToken")
        public String accessToken;
        @SerializedName("refreshToken")
        public String refreshToken;
    }
}
