/*
 * Parses a page of news: response carries a total and a List of Serializable ItemBeans with the
 * same keys as the banner items, and request adds no fields.
 */
package com.lanvalor.busineeslib.network.bean.news;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewListEntity extends BaseEntity {

  public static class response extends BaseResponse<response> {
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<ItemBean> Datalist;
  }

  public static class request extends BaseEntity {
  }

  public static class ItemBean implements Serializable {
    @SerializedName("newsId")
    public String newsId;
    @SerializedName("newsSn")
    public String newsSn;
    @SerializedName("title")
    public String title;
    @SerializedName("homeImage")
    public String homeImage;
    @SerializedName("image")
    public String image;
    @SerializedName("newsType")
    public int newsType;
    @SerializedName("priority")
    public int priority;
    @SerializedName("publishTime")
    public String publishTime;
    @SerializedName("newsStatus")
    public int newsStatus;
    /**
     * content is not mapped and starts empty, so a row holds "" unless code assigns it; only the
     * detail response maps content from JSON.
     */
    public String content = "";
  }
}
