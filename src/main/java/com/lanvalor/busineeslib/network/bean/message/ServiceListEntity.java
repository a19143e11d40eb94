/*
 * Parses a list of per-site service report summaries, each with a report date, three int counts, a
 * detail id and the site name and guid; request adds no fields of its own.
 */
package com.lanvalor.busineeslib.network.bean.message;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceListEntity extends BaseEntity {
  public static class response extends BaseResponse<response> {
    @SerializedName("list")
    public List<DataEntityBean> list;
  }

  public static class request extends BaseEntity {
  }

  public static class DataEntityBean {
    @SerializedName("serviceReportDate")
    public String serviceReportDate;
    @SerializedName("customerServiceCount")
    public int customerServiceCount;
    @SerializedName("carOutCount")
    public int carOutCount;

    @SerializedName("detailId")
    public String detailId;
    @SerializedName("afterSaleServiceCount")
    public int afterSaleServiceCount;
    public boolean isSelect;
    @SerializedName("parkName")
    public String parkName;
    @SerializedName("parkGuid")
    public String parkGuid;
  }
}
