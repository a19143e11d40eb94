/*
 * Parses a list of operation records for a repair order from the data key of a BaseResult; each
 * record names who acted, when, and with what remark.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailListEntity extends BaseEntity {

  public static class response extends BaseResult {
    @SerializedName("data")
    public List<DataEntityBean> DataList;

    public static class DataEntityBean {
      @SerializedName("repairOperatorUserName")
      public String repairOperatorUserName;
      @SerializedName("operatorName")
      public String operatorName;
      @SerializedName("createTime")
      public String createTime;
      @SerializedName("operatorRemark")
      public String operatorRemark;

      public boolean isFirst;
      public boolean isSelect;
    }
  }
}
