package app.net.core.base;

import lib.net.http.base.BaseResponse;

/**
 * Status fields every answer of the server carries.
 */
public class ApiResponse extends BaseResponse {
    public boolean isSucess;
    public String sign;
    public String msg;
    public String code;
    /**
     * totalpage is a String, so callers parse it before using it as a number.
     */
    public String totalpage;
}
