/*
 * Defines the park list response. The JSON data array becomes a list of DataEntityBean, each
 * carrying a park GUID, name, address, city id, a report date and an operational type.
 */
package com.lanvalor.busineeslib.network.bean.feemain;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkListEntity extends BaseEntity {

    public static class response extends BaseResult {


        @SerializedName("data")
        public List<DataEntityBean> DataList;

        public static class DataEntityBean {
            @SerializedName("parkGuid")
            public String ParkGuid;
            @SerializedName("parkName")
            public String ParkName;

            @SerializedName("address")
            public String address;
            @SerializedName("cityId")
            public String cityId;

            @SerializedName("serviceReportDate")
            public String serviceReportDate;

            /**
             * operationalType starts at 10, the value it keeps when the key is missing.
             */
            @SerializedName("operationalType")
            public int operationalType=10;


            /**
             * isSelect has no annotation, so Gson binds it only from a key named isSelect and
             * otherwise leaves it false.
             */
            public boolean isSelect;
        }
    }


}
