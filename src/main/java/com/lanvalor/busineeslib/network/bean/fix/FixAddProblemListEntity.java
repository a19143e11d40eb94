/*
 * Parses problem categories as a tree: the response holds the top-level ItemBeans under data, and
 * each ItemBean nests child ItemBeans of the same type under children.
 */
package com.lanvalor.busineeslib.network.bean.fix;

import com.lanvalor.busineeslib.base.BaseEntity;
import com.lanvalor.busineeslib.base.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FixAddProblemListEntity extends BaseEntity {

  public static class response extends BaseResult {
    @SerializedName("data")
    public List<ItemBean> Datalist;
  }

  public static class ItemBean implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("parentId")
    public String parentId;
    @SerializedName("weight")
    public int weight;
    @SerializedName("children")
    public List<ItemBean> children;
    public boolean isSelect;
  }
}
