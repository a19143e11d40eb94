/*
 * Parses the full detail of a repair order into an evaluation pair, a repair work record in
 * RepairOrderDetailVO and a second record in ShbDetailVO, alongside a top-level score, creation
 * time and flag. Each nested object is its own Gson-bound class, so an absent object leaves its
 * field null and callers must check it before reading through it.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FixOrderDetailEntity extends BaseEntity {

  public static class response extends BaseResponse<response> {
    @SerializedName("evaluation")
    public Evaluation evaluation;
    /**
     * evaluation and toEvaluation share the Evaluation shape but bind to different keys, and the
     * top-level serviceScore below is a separate value from either nested one.
     */
    @SerializedName("toEvaluation")
    public Evaluation toEvaluation;
    @SerializedName("serviceScore")
    public int serviceScore;
    @SerializedName("repairOrderDetailVO")
    public RepairOrderDetailVO repairOrderDetailVO;
    @SerializedName("shbDetailVO")
    public ShbDetailVO shbDetailVO;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("isSendShb")
    public boolean isSendShb;

    public static class ShbDetailVO {
      @SerializedName("faultPhenomenon")
      public String faultPhenomenon;
      @SerializedName("faultLevel")
      public String faultLevel;
      @SerializedName("remark")
      public String remark;
      @SerializedName("finishTime")
      public String finishTime;
      @SerializedName("finishRemark")
      public String finishRemark;
    }

    public static class Evaluation {
      @SerializedName("serviceScore")
      public int serviceScore;
      @SerializedName("createTime")
      public String createTime;
    }

    public static class RepairOrderDetailVO {
      @SerializedName("serviceType")
      public int serviceType;
      @SerializedName("faultTypeName")
      public String faultTypeName;
      @SerializedName("faultType")
      public String faultType;
      @SerializedName("address")
      public String address;
      @SerializedName("finishTime")
      public String finishTime;
      @SerializedName("processingResults")
      public String processingResults;
      @SerializedName("signImageUrl")
      public String signImageUrl;
      @SerializedName("remark")
      public String remark;
      @SerializedName("followUpResults")
      public String followUpResults;
      /**
       * The key is serviceResultImageUrls while the field is serveResultImageUrls; the elements
       * reuse the url and name image type from AppFixBack.
       */
      @SerializedName("serviceResultImageUrls")
      public List<AppFixBack.ProblemImageDTOS> serveResultImageUrls;

      /**
       * Maps serviceType to a display label: 0 gives the first label, 1 the second, and any other
       * value an empty string. A missing key leaves the int at 0, so it also yields the first
       * label.
       */
      public String getStringServiceType() {
        if (serviceType == 0) {
          return "线上服务";
        } else if (serviceType == 1) {
          return "上门维修";
        } else {
          return "";
        }
      }
    }
  }
}
