/*
 * Parses the detail of one repair order, including status, site, problem type, current handler,
 * timestamps and problem images, as a BaseResponse subclass parameterized by itself. The images
 * reuse AppFixBack.ProblemImageDTOS, which is the same url and name shape sent when an order is
 * filed.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FixDetailEntity extends BaseEntity {

  public static class response extends BaseResponse<response> {
    @SerializedName("repairOrderId")
    public String repairOrderId;
    @SerializedName("orderStatus")
    public int orderStatus;
    @SerializedName("parkName")
    public String parkName;
    @SerializedName("parkGuid")
    public String parkGuid;
    @SerializedName("problemType")
    public int problemType;
    @SerializedName("remark")
    public String remark;
    @SerializedName("repairPeopleName")
    public String repairPeopleName;
    @SerializedName("currentHeadId")
    public String currentHeadId;
    @SerializedName("currentHeadName")
    public String currentHeadName;
    @SerializedName("createUserName")
    public String createUserName;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;
    /**
     * The JSON key is orderFrom but the field is orderForm, so code must read orderForm; because
     * the annotation fixes the key, renaming the field does not change the mapping.
     */
    @SerializedName("orderFrom")
    public int orderForm;
    @SerializedName("turnToSendType")
    public int turnToSendType;
    @SerializedName("problemImageUrls")
    public List<AppFixBack.ProblemImageDTOS> problemImageUrls;

  }
}
