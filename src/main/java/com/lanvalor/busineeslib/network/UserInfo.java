/*
 * Holds the Gson models for the user-info and role-type responses.
 */
package com.lanvalor.busineeslib.network;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseEntity {


    /**
     * Extends BaseResponse with itself as the type argument and adds three string fields.
     */
    public static class response extends BaseResponse<response> {
        @SerializedName("nickname")
        public String nickname;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("username")
        public String username;

    }

    public static class UserRoleType extends BaseResult{
        /**
         * The whole data value is read as an int, e.g. {"data":2} sets type to 2.
         */
        @SerializedName("data")
        public int type;
    }
}
