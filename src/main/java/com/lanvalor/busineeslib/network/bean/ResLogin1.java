/*
 * Defines the login request with a password field and an SMS code field, and the login response
 * with tokens, account and park details. It also defines a separate trial request carrying an
 * invite code, an SMS code and a device number.
 */
package com.lanvalor.busineeslib.network.bean;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ResLogin1 extends BaseEntity{
    public static class request extends BaseEntity{
        @SerializedName("mobile")
        public String mobile;
        // 固定值“movebox”
        @SerializedName("identifier")
        public String identifier= "movebox";
        @SerializedName("password")
        public String password;
        // 短信登录的验证码
        @SerializedName("code")
        public String code;
    }
    public static class response extends BaseResponse<response>{
        @SerializedName("nickname")
        public String nickname;
        /**
         * accountType is a primitive int, so it reads as 0 when the key is missing.
         */
        @SerializedName("accountType")
        public int accountType;
        @SerializedName("href")
        public String href;
        @SerializedName("accessToken")
        public String accessToken;
        @SerializedName("refreshToken")
        public String refreshToken;
        @SerializedName("username")
        public String username;
        @SerializedName("parkName")
        public String parkName;
        @SerializedName("parkGuid")
        public String parkGuid;
        //请求的时间戳
        public String sysTime="0";
        //登陆的手机号
        public String mobile;
        //用户的角色类型
        public int roleType;
    }

    /**
     * TryRequest sends its SMS code under smCode rather than code, so its JSON differs from
     * request even where the values match.
     */
    public static class TryRequest extends BaseEntity {

        @SerializedName("inviteCode")
        public String inviteCode;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("smCode")
        public String smCode;

        @SerializedName("deviceNo")
        public String deviceNo;
    }

}
