/*
 * Maps a role list reply with Gson: response extends BaseResult rather than BaseResponse and takes
 * its rows straight from the "data" key as ItemBean objects. Each row describes one role with its
 * system, name, sort order, flags, operator and timestamps, plus a local selection flag.
 */
package com.lanvalor.busineeslib.network.bean.user;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：用户角色列表bean
 */
public class UserRoleListEntity extends BaseEntity {

    public static class response extends BaseResult {

        /**
         * Null when the reply has no "data" key.
         */
        @SerializedName("data")
        public ArrayList<ItemBean> Datalist;
    }

    /**
     * isSelect has no SerializedName, but Gson still binds it by field name if the JSON carries an
     * isSelect key; otherwise it starts false.
     */
    public static class ItemBean implements Serializable {

        /**
         * 员工角色id
         */
        @SerializedName("roleId")
        public String roleId;
        /**
         * 系统id
         */
        @SerializedName("systemId")
        public String systemId;
        /**
         * 系统名称
         */
        @SerializedName("systemName")
        public String systemName;
        /**
         * 角色名称
         */
        @SerializedName("name")
        public String name;
        /**
         * 排序
         */
        @SerializedName("sort")
        public int sort;
        /**
         * 角色标志
         */
        @SerializedName("roleIdentifier")
        public String roleIdentifier;
        /**
         * 备注
         */
        @SerializedName("remark")
        public String remark;
        /**
         * 是否是默认
         */
        @SerializedName("defaultFlag")
        public boolean defaultFlag;
        /**
         * 是否有效
         */
        @SerializedName("validFlag")
        public boolean validFlag;
        @SerializedName("operatorId")
        public String operatorId;
        /**
         * Timestamps are kept as the strings received, with no date parsing here.
         */
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("updateTime")
        public String updateTime;


        //业务处理使用
        public boolean isSelect;

    }
}
