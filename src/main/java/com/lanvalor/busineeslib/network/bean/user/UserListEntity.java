/*
 * Maps a user list reply with Gson: response holds a total count plus a list of ItemBean rows, and
 * each row carries one staff member's id, real name, login name, role id and role name, and usage
 * status.
 */
package com.lanvalor.busineeslib.network.bean.user;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：用户列表bean
 */
public class UserListEntity extends BaseEntity {

    public static class response extends BaseResponse<response> {

        /**
         * 总条数
         */
        @SerializedName("total")
        public int total;

        /**
         * Read from the JSON key "list" and stays null if that key is absent; its size is not tied
         * to total, which is read as its own field.
         */
        @SerializedName("list")
        public ArrayList<ItemBean> Datalist;

    }

    /**
     * Serializable, so a row can be passed on with Java serialization.
     */
    public static class ItemBean implements Serializable {

        /**
         * 员工id
         */
        @SerializedName("accountId")
        public String accountId;
        /**
         * 员工姓名
         */
        @SerializedName("realName")
        public String realName;
        /**
         * 员工账号
         */
        @SerializedName("loginName")
        public String loginName;
        /**
         * 员工角色id
         */
        @SerializedName("roleId")
        public String roleId;
        /**
         * 员工角色名称
         */
        @SerializedName("roleName")
        public String roleName;

        /**
         * 使用状态
         */
        @SerializedName("status")
        public int status;
    }
}
