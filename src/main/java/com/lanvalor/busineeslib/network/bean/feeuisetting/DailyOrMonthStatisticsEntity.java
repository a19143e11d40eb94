/*
 * Defines an empty request and a response that holds one park's figures directly. It uses the same
 * key-to-field mapping as DailyOrMonthReportEntity.Data, for example carOutCount onto parkCount
 * and month2month onto percent.
 */
package com.lanvalor.busineeslib.network.bean.feeuisetting;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class DailyOrMonthStatisticsEntity {

    public static class request extends BaseEntity {



    }

    public static class response extends BaseResponse<response> {

        @SerializedName("parkName")
        public String parkName;
        @SerializedName("incomeSum")
        public String money;
        @SerializedName("carOutCount")
        public String parkCount;
        @SerializedName("singleIncomeSum")
        public String singleIncome;
        @SerializedName("month2month")
        public double percent;
        @SerializedName("parkGuid")
        public String parkGuid;

    }


}
