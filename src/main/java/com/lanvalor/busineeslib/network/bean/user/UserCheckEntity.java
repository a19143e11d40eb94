/*
 * Holds the Gson mapping for a user check reply: the nested response class reads account id, login
 * name, its status, real name and usage status from JSON keys of the same names, alongside
 * whatever BaseResponse supplies.
 */
package com.lanvalor.busineeslib.network.bean.user;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 描述：用户校验bean
 */
public class UserCheckEntity extends BaseEntity {

    /**
     * JSON keys that are absent leave the two int statuses at 0.
     */
    public static class response extends BaseResponse<response> {

        /**
         * 账号id
         */
        @SerializedName("accountId")
        public String accountId;
        /**
         * 员工账号
         */
        @SerializedName("loginName")
        public String loginName;
        /**
         * 帐号状态
         */
        @SerializedName("loginNameStatus")
        public int loginNameStatus;

        /**
         * 员工姓名
         */
        @SerializedName("realName")
        public String realName;

        /**
         * 使用状态
         */
        @SerializedName("status")
        public int status;
    }
}
