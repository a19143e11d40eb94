/*
 * Parses a page of repair orders: response carries a total count and an ArrayList of ItemBean
 * summaries with id, number, handler, status, problem type name, flags and timestamps. ItemBean is
 * Serializable so a row can pass through Java serialization. problemTypeName starts with a fixed
 * label, but under Gson's reflective binding an explicit JSON null replaces that label with null.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FixListEntity extends BaseEntity {

  public static class response extends BaseResponse<response> {
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public ArrayList<ItemBean> Datalist;
  }

  public static class ItemBean implements Serializable {
    @SerializedName("repairOrderId")
    public String repairOrderId;
    @SerializedName("repairNo")
    public String repairNo;
    @SerializedName("currentHeadName")
    public String currentHeadName;
    @SerializedName("orderStatus")
    public int orderStatus;
    /**
     * The default stands until the server's value is read into it.
     */
    @SerializedName("problemTypeName")
    public String problemTypeName = "问题点";
    @SerializedName("remark")
    public String remark;
    @SerializedName("phone")
    public String phone;
    @SerializedName("isSendShb")
    public boolean isSendShb;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("turnToSendType")
    public int turnToSendType;
  }
}
