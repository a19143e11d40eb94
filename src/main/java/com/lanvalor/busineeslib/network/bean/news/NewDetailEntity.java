/*
 * Parses one news article, the full record including content, as a BaseResponse subclass
 * parameterized by itself; request adds no fields.
 */
package com.lanvalor.busineeslib.network.bean.news;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NewDetailEntity extends BaseEntity {

  public static class response extends BaseResponse<response> {
    /**
     * newsId is an int here, while the list and banner ItemBeans hold it as a String, so passing
     * an id between them needs a conversion.
     */
    @SerializedName("newsId")
    public int newsId;
    @SerializedName("title")
    public String title;
    @SerializedName("newsType")
    public int newsType;
    @SerializedName("priority")
    public int priority;
    @SerializedName("homeImage")
    public String homeImage;
    @SerializedName("image")
    public String image;
    @SerializedName("newsStatus")
    public int newsStatus;
    @SerializedName("publishTime")
    public String publishTime;
    @SerializedName("newsSn")
    public String newsSn;
    @SerializedName("content")
    public String content;

  }

  public static class request extends BaseEntity {
  }

}
