/*
 * Pairs the JSON request and result models for a password change.
 */
package com.lanvalor.busineeslib.network;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UpdatePwdBack extends BaseEntity {

    public static class request extends BaseEntity{
        /**
         * Each SerializedName repeats the field name, so JSON keys match exactly and stay fixed if
         * fields are renamed.
         */
        @SerializedName("accountId")
        public  long accountId;
        @SerializedName("oldPassword")
        public String oldPassword;
        @SerializedName("newPassword")
        public String newPassword;
        @SerializedName("confirmPassword")
        public String confirmPassword;
    }

    /**
     * Adds no fields; only what BaseResult defines is read.
     */
    public static class response extends BaseResult{

    }
}
