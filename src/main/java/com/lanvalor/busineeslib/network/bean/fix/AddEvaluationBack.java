/*
 * Holds two request bodies whose public fields Gson maps to JSON keys through @SerializedName;
 * callers fill the fields and hand an instance to the serializer.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class AddEvaluationBack extends BaseEntity {

  /**
   * Scores an existing order by its long id; serviceScore is a plain int, so this class enforces
   * no range on it.
   */
  public static class request extends BaseEntity{
    @SerializedName("repairOrderId")
    public long repairOrderId;
    @SerializedName("serviceScore")
    public int serviceScore;
    @SerializedName("feedback")
    public String feedback;
    @SerializedName("submitUserId")
    public long submitUserId;
    @SerializedName("submitUserName")
    public String submitUserName;
  }


  public static class request1 extends BaseEntity{
    @SerializedName("repairNo")
    public String repairNo;
    @SerializedName("parkName")
    public String parkName;
    @SerializedName("repairPeopleName")
    public String repairPeopleName;
    @SerializedName("phone")
    public String phone;
  }
}
