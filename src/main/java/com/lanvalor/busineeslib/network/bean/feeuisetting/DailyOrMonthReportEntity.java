/*
 * Defines an empty request and a response holding a total count and a list of per-park rows. Each
 * Data row maps server keys onto differently named fields, such as incomeSum onto money.
 */
package com.lanvalor.busineeslib.network.bean.feeuisetting;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyOrMonthReportEntity {

    public static class request extends BaseEntity {



    }

    public static class response extends BaseResponse<response> {

        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<Data> list;

    }

    public static class Data {
        @SerializedName("parkName")
        public String parkName;
        /**
         * incomeSum, carOutCount and singleIncomeSum arrive as strings, while month2month is read
         * as a double into percent.
         */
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
