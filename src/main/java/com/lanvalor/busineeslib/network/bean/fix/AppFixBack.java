/*
 * Builds the body for filing a new repair report: request gathers site, source, problem type,
 * remark and contacts, and attaches images as a list of url and name pairs.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppFixBack extends BaseEntity {

  /**
   * Also the element type of the image lists in FixDetailEntity and FixOrderDetailEntity, so
   * changing its keys changes all three payloads.
   */
  public static class ProblemImageDTOS implements Serializable{
    @SerializedName("url")
    public String url;
    @SerializedName("name")
    public String name;
  }

  public static class request extends BaseEntity{
    @SerializedName("parkName")
    public String parkName;
    @SerializedName("orderFrom")
    public int orderFrom;
    @SerializedName("problemType")
    public int problemType;
    @SerializedName("imageDTOS")
    public List<ProblemImageDTOS> imageDTOS;
    @SerializedName("remark")
    public String remark;
    @SerializedName("repairPeopleName")
    public String repairPeopleName;
    @SerializedName("createUserName")
    public String createUserName;
    @SerializedName("phone")
    public String phone;

  }
}
