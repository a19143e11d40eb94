// Stand-in for the TUICalling module's CallingModel: the state a call screen hands on when it is minimised.
package com.tencent.liteav.trtccalling.model;

public class CallingModel {
    /** True when the app may not draw over other apps: the window then stays inside the app. */
    public boolean isCheck;
    public Boolean isAccept;
    public Integer time;
    public Boolean mIsHandsFree;
    public Boolean mIsMuteMic;
    public String method;
    public String methodData;
}
