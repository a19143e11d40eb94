/*
 * Parses banner news items from the data key of a BaseResult; each ItemBean carries id, title,
 * type, priority, two image urls, status, publish time and serial number, and request adds no
 * fields.
 */
package com.lanvalor.busineeslib.network.bean.news;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewBannerListEntity extends BaseEntity {
  public static class response extends BaseResult {
    @SerializedName("data")
    public List<ItemBean> Datalist;
  }

  public static class request extends BaseEntity {
  }

  public static class ItemBean implements Serializable {
    @SerializedName("newsId")
    public String newsId;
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
    public String content = "";
  }
}
