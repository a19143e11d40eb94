/*
 * Parses a page of user messages: response holds a total and an ArrayList of Serializable
 * ItemBeans with ids, title, content, an extra value string, type, status and timestamps; request
 * adds no fields.
 */
package com.lanvalor.busineeslib.network.bean.news;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgListEntity extends BaseEntity {
  public static class response extends BaseResponse<response> {
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public ArrayList<ItemBean> Datalist;
  }

  public static class request extends BaseEntity {
  }

  public static class ItemBean implements Serializable{
    @SerializedName("msgId")
    public String msgId;
    @SerializedName("msgUserId")
    public String msgUserId;
    @SerializedName("msgTitle")
    public String msgTitle;
    @SerializedName("msgContent")
    public String msgContent;
    @SerializedName("extValue")
    public String extValue;
    /**
     * If the key is absent, msgType and status stay at 0, and that cannot be told apart from a 0
     * the server sent.
     */
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("status")
    public int status;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("updateTime")
    public String updateTime;
  }
}
