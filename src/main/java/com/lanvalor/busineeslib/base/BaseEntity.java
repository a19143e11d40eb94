package com.lanvalor.busineeslib.base;

import java.io.Serializable;

/**
 * Common request fields, filled by BaseRequest before a request is signed.
 */
public class BaseEntity implements Serializable {
    public String sign;
    public String imei;
    public String terminaltype;
    public String username;
    /**
     * Paging values are sent as strings, like every field here.
     */
    public String pageindex;
    public String pagesize;
    public String parkId;
}
