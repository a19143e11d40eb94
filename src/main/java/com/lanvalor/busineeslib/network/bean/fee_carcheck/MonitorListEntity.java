/*
 * Defines the response that lists devices. The JSON data array becomes a list of ItemBean, each
 * carrying an id, a name, a verification code, a URL, two channel numbers, a serial number and a
 * park GUID.
 */
package com.lanvalor.busineeslib.network.bean.fee_carcheck;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorListEntity extends BaseEntity {

    public static class response extends BaseResult {


        /**
         * Datalist has no initializer, so it is null, not empty, when the data key is missing.
         */
        @SerializedName("data")
        public List<ItemBean> Datalist;
    }


    public static class ItemBean implements Serializable {

        @SerializedName("id")
        public int id;
        @SerializedName("deviceName")
        public String deviceName;
        @SerializedName("verificationCode")
        public String verificationCode;
        @SerializedName("url")
        public String url;
        /**
         * deviceChannel starts at 1, so a missing key yields 1 rather than 0.
         */
        @SerializedName("deviceChannel")
        public int deviceChannel=1;
        @SerializedName("channelId")
        public int channelId;
        @SerializedName("serialNum")
        public String serialNum;
        @SerializedName("parkGuid")
        public String parkGuid;

    }
}
