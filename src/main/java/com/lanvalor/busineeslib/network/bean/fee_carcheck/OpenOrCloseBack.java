/*
 * Defines the request that sends a channel id, an integer gate type and a park GUID. Its response
 * adds nothing to BaseResult.
 */
package com.lanvalor.busineeslib.network.bean.fee_carcheck;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

public class OpenOrCloseBack extends BaseEntity {

    public static class request  {

        @SerializedName("channelId")
        public int channelId;

        @SerializedName("gateType")
        public int gateType;

        @SerializedName("parkGuid")
        public String parkGuid;
    }

    public static class response extends BaseResult{
    }



}
